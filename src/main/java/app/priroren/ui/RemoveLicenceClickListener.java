/*
 * Opens the confirmation dialog for the settings screen's remove-licence control and picks its
 * message from the login stored in DataLoader at the moment of the click. OK creates a fresh
 * confirm listener bound to the same fragment, while Cancel reuses the shared dismiss-only
 * instance. Because the dialog is cancelable, the back key closes it just as Cancel does.
 */
package app.priroren.ui;

import android.app.AlertDialog;
import android.view.View;

import app.core.DataLoader;
import app.core.FormattedStrings;
import app.core.ParcelData;

/**
 * Asks for confirmation first; the wording depends on the login version, and OK hands over to
 * RemoveLicenceConfirmListener.
 */
public final class RemoveLicenceClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public RemoveLicenceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is built on the fragment's context, so the click must come while the fragment
        // is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getContext());
        builder.setCancelable(true);
        ParcelData login = DataLoader.login;
        String message;
        // Version 0 logins are "signed out"; any other version, or no stored login, is offered as
        // removing the licence.
        if (login != null && login.version == 0) {
            message = FormattedStrings.format("dialog_sign_out");
        } else {
            message = FormattedStrings.format("dialog_remove_licence");
        }
        builder.setMessage(message);
        builder.setPositiveButton(FormattedStrings.format("ok"), new RemoveLicenceConfirmListener(this.fragment));
        builder.setNegativeButton(FormattedStrings.format("cancel"), RemoveLicenceCancelListener.INSTANCE);
        builder.create().show();
    }
}
