/*
 * Opens the edit screen for a clicked package item. The OrderSummary in the view's tag and the
 * list fragment's filter state are copied into static fields of PackageItemsEditFragment. A new
 * edit fragment then replaces the container inside the PACKAGE_ITEMS fragment, with a back-stack
 * entry.
 */
package app.priroren.ui

import android.view.View
import app.model.OrderSummary
import com.renvizo.v6online.R

class PackageClickListener : View.OnClickListener {
    val owner: PackageItemsListFragment

    constructor(owner: PackageItemsListFragment) {
        this.owner = owner
    }

    override fun onClick(v: View) {
        val packageItem = v.tag as OrderSummary
        val fmA = owner.requireActivity().supportFragmentManager
        val packageItems = fmA.findFragmentByTag("PACKAGE_ITEMS")
        // Without a fragment tagged PACKAGE_ITEMS, the click does nothing.
        packageItems?.let { fmI ->
            val ft = fmI.childFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right)

            PackageItemsEditFragment.orderSt = PackageItemsListFragment.orderState
            PackageItemsEditFragment.filterKind = PackageItemsListFragment.filterKind
            PackageItemsEditFragment.filterStatus = PackageItemsListFragment.filterStatus
            PackageItemsEditFragment.packageItem = packageItem
            PackageItemsEditFragment.isNewItem = false

            val packageItemsEdit = PackageItemsEditFragment()
            ft.replace(R.id.orderstgdle_fragment, packageItemsEdit,"PACKAGE_ITEMS_EDIT")
            ft.addToBackStack("PACKAGE_ITEMS_EDIT")
            ft.commit()
        }
    }
}
