/*
 * Dialog button handler that only refreshes the order through the fragment, without confirming it,
 * for any button index.
 */
package app.priroren.ui;

import android.content.DialogInterface;

public final class PositiveDialogListener implements DialogInterface.OnClickListener {
    public final CatalogueItemsFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.refreshOrder();
    }

    public PositiveDialogListener(CatalogueItemsFragment fragment) {
        this.fragment = fragment;
    }
}
