/*
 * Builds a popup menu anchored to the clicked view, with one entry per unit in DataLoader.units.
 * Each entry uses the unit's id as its item id and its matchcode as its title, and
 * PackageItemMenuListener later maps the chosen id back to a unit.
 */
package app.priroren.ui;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.core.DataLoader;
import app.model.OrderGroup;
import app.model.Unit;
import app.model.UnitList;

public final class PackagePopupClickListener implements View.OnClickListener {
    public final PackageItemsListFragment fragment;

    public PackagePopupClickListener(PackageItemsListFragment packageItemsFragment) {
        this.fragment = packageItemsFragment;
    }

    @Override public final void onClick(View view) {
        PackageItemsListFragment fragment = this.fragment;
        OrderGroup orderState2 = PackageItemsListFragment.orderState;

        PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
        DataLoader loader = DataLoader.instance;

        UnitList units = DataLoader.units;
        for (Unit next : units) {
            // Group and order are 0 for every entry, so the entries keep the order of the units
            // list.
            popupMenu.getMenu().add(0, next.id, 0, next.matchcode);
        }

        popupMenu.setOnMenuItemClickListener(new PackageItemMenuListener(fragment, units));

        popupMenu.show();
    }
}
