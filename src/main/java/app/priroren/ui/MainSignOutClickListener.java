/*
 * On each click it builds and shows a new sign-out question on the fragment's context.
 * SignOutConfirmListener, which holds the fragment, goes on the positive button, and the shared
 * MainSignOutCancelListener goes on the negative one.
 */
package app.priroren.ui;

import android.app.AlertDialog;
import android.view.View;

import app.core.FormattedStrings;

/**
 * Asks for confirmation before signing out. OK runs SignOutConfirmListener, and Cancel only closes
 * the dialog.
 */
public final class MainSignOutClickListener implements View.OnClickListener {
    public final MainContentFragment fragment;

    public MainSignOutClickListener(MainContentFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override public final void onClick(View view) {
        // user wants to sign out
        MainContentFragment fragment = this.fragment;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        // Cancelable, so Back closes the dialog without signing out.
        builder.setCancelable(true);
        // The message and button labels are looked up by key through FormattedStrings on every
        // click.
        builder.setMessage(FormattedStrings.format("dialog_sign_out"));

        builder.setPositiveButton(
                FormattedStrings.format("ok"),
                new SignOutConfirmListener(fragment)
        );
        builder.setNegativeButton(
                FormattedStrings.format("cancel"),
                MainSignOutCancelListener.INSTANCE
        );
        // Nothing keeps a reference to the dialog; it closes through its buttons or Back.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
