/*
 * Click handler that asks before signing out: it builds a cancelable dialog with localized message
 * and button texts from FormattedStrings and shows it. Nothing is signed out here; that happens
 * only if the positive button's listener runs.
 */
package app.priroren.ui;

import android.app.AlertDialog;
import android.view.View;

import app.core.FormattedStrings;

public final class SignOutClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getContext());
        // Back dismisses the dialog without either button's listener running.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setMessage(FormattedStrings.format("dialog_sign_out"));
        // OK hands over to SessionSignOutConfirmListener; cancel uses the shared
        // DismissDialogListener instance.
        dialogBuilder.setPositiveButton(FormattedStrings.format("ok"), new SessionSignOutConfirmListener(fragment));
        dialogBuilder.setNegativeButton(FormattedStrings.format("cancel"), DismissDialogListener.INSTANCE);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    public SignOutClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
