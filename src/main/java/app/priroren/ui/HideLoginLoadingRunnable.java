/*
 * Reads the dialog when run, not when constructed, so it hides whichever dialog the fragment holds
 * at that moment. If loadingDialog is null, requireNonNull throws NullPointerException.
 */
package app.priroren.ui;

import app.core.ProgressDialog;

import java.util.Objects;

/**
 * Hides the LoginFragment's loading dialog; LoginCallback posts it with runOnUiThread. The dialog
 * must already exist.
 */
public final class HideLoginLoadingRunnable implements Runnable {
    public final LoginFragment fragment;
    public HideLoginLoadingRunnable(LoginFragment f) {
        this.fragment = f;
    }
    @Override
    public final void run() {
        LoginFragment f = this.fragment;
        
        ProgressDialog progress = f.loadingDialog;
        Objects.requireNonNull(progress);
        progress.hide();
    }
}
