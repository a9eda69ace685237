/*
 * Dismisses the progress dialog that LoginFragment.attemptLogin stores in loadingDialog before it
 * sends a sign-in request.
 */
package app.priroren.ui;

import app.core.ProgressDialog;

public final class DismissProgressRunnable implements Runnable {
    public final LoginFragment owner;

    public DismissProgressRunnable(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ProgressDialog loadingDialog = this.owner.loadingDialog;
        loadingDialog.dismiss();
    }
}
