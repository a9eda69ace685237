/*
 * A Runnable, posted to the UI thread, that dismisses the refresher progress dialog of the given
 * MainContentFragment.
 */
package app.priroren.ui;

public final class RefreshRunnable implements Runnable {
    public final MainContentFragment fragment;

    public RefreshRunnable(MainContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.refresher.dismiss();
    }
}
