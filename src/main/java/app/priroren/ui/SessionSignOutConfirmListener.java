/*
 * Confirm listener that holds the settings fragment whose signOut the sign-out dialog's OK press
 * must reach; it carries no other state.
 */
package app.priroren.ui;

import android.content.DialogInterface;

/**
 * OK button of the sign-out dialog; it passes false to signOut, so only the session ends, where
 * RemoveLicenceConfirmListener passes true.
 */
public final class SessionSignOutConfirmListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public SessionSignOutConfirmListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the button index are ignored, so any press routed here signs out.
        this.fragment.signOut(false);
    }
}
