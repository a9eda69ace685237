/*
 * Runnable that only hides the settings fragment's loading dialog; loadingDialog must already be
 * set.
 */
package app.priroren.ui;

public final class ProfileRefreshRunnable implements Runnable {
    public final SettingsFragment fragment;

    @Override
    public final void run() {
        fragment.loadingDialog.hide();
    }

    public ProfileRefreshRunnable(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
