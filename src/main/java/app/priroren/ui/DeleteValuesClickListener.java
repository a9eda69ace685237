/*
 * Click handler for a DeleteValuesFragment that opens a confirmation dialog for deleting values.
 * The yes button gets an InnerClickListener and the no button gets a RetryClickListener, each
 * built with the same fragment.
 */
package app.priroren.ui;

import android.app.AlertDialog;
import android.view.View;

import app.core.FormattedStrings;

public final class DeleteValuesClickListener implements View.OnClickListener {
    public final DeleteValuesFragment fragment;
    public DeleteValuesClickListener(DeleteValuesFragment f) {
        this.fragment = f;
    }
    @Override
    public final void onClick(View v) {
        DeleteValuesFragment fr = this.fragment;
        
        // show delete dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(fr.getContext());
        
        builder.setMessage(FormattedStrings.format("delete_values"));
        builder.setPositiveButton(
                FormattedStrings.format("yes"),
                new InnerClickListener(fr));
        builder.setNegativeButton(
                FormattedStrings.format("no"),
                new RetryClickListener(fr));
        // show() builds and displays the dialog in one call, and no reference to it is kept here.
        builder.show();
    }
}
