package app.priroren.ui;

public final class ProfileRefreshRunnable implements Runnable {
    public final ProfileFragment fragment;

    @Override
    public final void run() {
        // Hides rather than dismisses, so loadingDialog can be shown again.
        fragment.loadingDialog.hide();
    }

    public ProfileRefreshRunnable(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
