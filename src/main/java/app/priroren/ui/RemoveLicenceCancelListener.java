/*
 * Negative button of the remove-licence confirmation dialog: pressing Cancel closes the dialog and
 * leaves the licence, session and settings untouched.
 */
package app.priroren.ui;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared INSTANCE serves every dialog, and it only dismisses.
 */
public final class RemoveLicenceCancelListener implements DialogInterface.OnClickListener {
    public static final RemoveLicenceCancelListener INSTANCE = new RemoveLicenceCancelListener();

    @Override public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
