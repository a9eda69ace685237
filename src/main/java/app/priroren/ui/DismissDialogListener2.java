package app.priroren.ui;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared INSTANCE serves every dialog, and it only dismisses.
 */
public final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    public static final DismissDialogListener2 INSTANCE = new DismissDialogListener2();

    @Override public final void onClick(DialogInterface dialog, int which) {
        int i = SettingsFragment.DEFAULT_VALUE;
        dialog.dismiss();
    }
}
