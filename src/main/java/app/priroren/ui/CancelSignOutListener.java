package app.priroren.ui;

import android.content.DialogInterface;

/**
 * Negative choice of the sign-out dialog; it passes false to signOut, where ConfirmSignOutListener
 * passes true.
 */
public final class CancelSignOutListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public CancelSignOutListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.signOut(false);
    }
}
