/*
 * Dismisses LicenceFragment's loadingDialog when run. The dialog is read at run time, not at
 * construction, and a null dialog throws NullPointerException.
 */
package app.priroren.ui;

import app.core.ProgressDialog;

/**
 * Same as DismissProgressRunnable, but it dismisses the dialog held by LicenceFragment.
 */
public final class DismissLicenceLoadingRunnable implements Runnable {
    public final LicenceFragment owner;

    public DismissLicenceLoadingRunnable(LicenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ProgressDialog loadingDialog = this.owner.loadingDialog;
        loadingDialog.dismiss();
    }
}
