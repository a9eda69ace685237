/*
 * Runnable that calls hide() on a LicenceFragment's loadingDialog and fails with
 * NullPointerException when no dialog has been assigned. It leaves the field set.
 */
package app.priroren.ui;

import app.core.ProgressDialog;

import java.util.Objects;

public final class HideLoadingRunnable implements Runnable {
    public final LicenceFragment fragment;
    public HideLoadingRunnable(LicenceFragment f) {
        this.fragment = f;
    }
    @Override
    public final void run() {
        LicenceFragment f = this.fragment;
        
        ProgressDialog prog = f.loadingDialog;
        Objects.requireNonNull(prog);
        prog.hide();
    }
}
