/*
 * Click handler that refreshes the catalogue fragment's order on any click, whichever view was
 * clicked.
 */
package app.priroren.ui;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final CatalogueItemsFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.refreshOrder();
    }

    public RefreshClickListener(CatalogueItemsFragment fragment) {
        this.fragment = fragment;
    }
}
