/*
 * Reacts to a choice in the product popup built by PackagePopupClickListener, where each menu item
 * id is a unit id. It looks in the fragment's loaded list for an order item with that product, and
 * if there is none it builds a new item from the current filters. The item, the order state and
 * the filters then go into static fields of PackageItemsEditFragment, which is shown in the child
 * container of the fragment tagged PACKAGE_ITEMS.
 */
package app.priroren.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvizo.v6online.R;

import java.util.List;

import app.model.OrderGroup;
import app.model.OrderSummary;
import app.model.Unit;
import app.model.UnitList;

public final class PackageItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final PackageItemsListFragment fragment;
    public final UnitList unitsList;

    public PackageItemMenuListener(PackageItemsListFragment packageItemsFragment, UnitList units) {
        this.fragment = packageItemsFragment;
        this.unitsList = units;
    }

    @Override public final boolean onMenuItemClick(MenuItem menuItem) {
        PackageItemsListFragment fragment = this.fragment;
        UnitList unitsList = this.unitsList;
        OrderGroup orderState2 = PackageItemsListFragment.orderState;

        OrderSummary packageItem = null;
        List<OrderSummary> packageItemList = fragment.packageItemList;
        // Match the chosen item with an item of the loaded list
        for (OrderSummary record : packageItemList) {
            Unit prod = record.product;
            if (prod != null && prod.id == menuItem.getItemId()) {
                packageItem = record;
                break;
            }
        }

        // Check whether a matching item was found, otherwise
        // create a new item for further data entry

        boolean isNew = packageItem == null ? true : false;
        // A new item takes its position and level from the list's current filterKind and
        // filterStatus, and its product from the units list by the same id. Example: choosing id
        // 42 with no record for 42 gives a new item whose product is unitsList.findById(42).
        if (isNew) {
            packageItem = new OrderSummary(0);
            packageItem.position = PackageItemsListFragment.filterKind;
            packageItem.level = PackageItemsListFragment.filterStatus;
            packageItem.product = unitsList.findById(menuItem.getItemId());
        }

        // When no fragment is tagged PACKAGE_ITEMS, no editor opens, but the click is still
        // reported as handled.
        Fragment itemsFragment = fragment.requireActivity().getSupportFragmentManager().findFragmentByTag("PACKAGE_ITEMS");
        if (itemsFragment != null) {
            // access the item, which will open for edit ...

            FragmentManager mgr = itemsFragment.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = mgr.beginTransaction();

            fragmentTransaction.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right
            );

            OrderGroup orderSt = PackageItemsListFragment.orderState;
            int filterKind = PackageItemsListFragment.filterKind;
            int filterStatus = PackageItemsListFragment.filterStatus;
            // PackageItemsEditFragment reads its inputs from these static fields, so they are set
            // before the transaction is committed. Each later menu choice overwrites them.
            PackageItemsEditFragment.orderSt = orderSt;
            PackageItemsEditFragment.filterKind = filterKind;
            PackageItemsEditFragment.filterStatus = filterStatus;
            PackageItemsEditFragment.packageItem = packageItem;
            PackageItemsEditFragment.isNewItem = isNew;

            fragmentTransaction.replace(R.id.orderstgdle_fragment, new PackageItemsEditFragment(), "PACKAGE_ITEMS_EDIT");
            fragmentTransaction.addToBackStack("PACKAGE_ITEMS_EDIT");
            fragmentTransaction.commit();
        }

        return true;
    }
}
