package app.priroren.ui;

import android.content.DialogInterface;

/**
 * Positive button of the sign-out dialog; it passes true to signOut, where CancelSignOutListener
 * passes false.
 */
public final class ConfirmSignOutListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public ConfirmSignOutListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.signOut(true);
    }
}
