/*
 * Runnable that hides the progress dialog held in a LicenceFragment's loadingDialog field, and
 * throws NullPointerException if that field is still null when it runs.
 */
package app.priroren.ui;

import app.core.ProgressDialog;

import java.util.Objects;

public final class DismissLoadingRunnable implements Runnable {
    public final LicenceFragment fragment;
    public DismissLoadingRunnable(LicenceFragment f) {
        this.fragment = f;
    }
    @Override
    public final void run() {
        LicenceFragment f = this.fragment;
        
        ProgressDialog progress = f.loadingDialog;
        Objects.requireNonNull(progress);
        progress.hide();
    }
}
