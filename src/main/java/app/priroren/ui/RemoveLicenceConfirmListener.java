/*
 * RemoveLicenceClickListener creates a new one of these for every remove-licence dialog, and it
 * holds the settings fragment the dialog was opened from.
 */
package app.priroren.ui;

import android.content.DialogInterface;

/**
 * OK button of the remove-licence dialog; it passes true to signOut, where
 * SessionSignOutConfirmListener passes false.
 */
public final class RemoveLicenceConfirmListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public RemoveLicenceConfirmListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // AlertDialog closes itself after a button press, so no dismiss call is needed here.
        this.fragment.signOut(true);
    }
}
