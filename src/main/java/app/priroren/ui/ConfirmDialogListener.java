/*
 * Dialog button handler that confirms the order through the fragment and then refreshes it, in
 * that order, for any button index.
 */
package app.priroren.ui;

import android.content.DialogInterface;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final CatalogueItemsFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.confirmOrder();
        fragment.refreshOrder();
    }

    public ConfirmDialogListener(CatalogueItemsFragment fragment) {
        this.fragment = fragment;
    }
}
