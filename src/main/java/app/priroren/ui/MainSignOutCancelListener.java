/*
 * Only closes the dialog it is attached to. MainSignOutClickListener uses the shared INSTANCE as
 * the sign-out question's Cancel button.
 */
package app.priroren.ui;

import android.content.DialogInterface;

public final class MainSignOutCancelListener implements DialogInterface.OnClickListener {
    /**
     * Holds no state, so one shared instance serves every dialog.
     */
    public static final MainSignOutCancelListener INSTANCE = new MainSignOutCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
