/*
 * Ignores the dialog and the button index and acts the same on any button. The fragment is fixed
 * at construction.
 */
package app.priroren.ui;

import android.content.DialogInterface;

/**
 * "Yes" of the delete-values question: the fragment deletes its values.
 */
public final class InnerClickListener implements DialogInterface.OnClickListener {
    public final DeleteValuesFragment fragment;

    public InnerClickListener(DeleteValuesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.deleteValues();
    }
}
