/*
 * Scrolls the PackageItemsFragment's ScrollView to its end; fullScroll(FOCUS_DOWN) jumps to the
 * bottom and may move focus to the lowest focusable view.
 */
package app.priroren.ui;

import android.view.View;
import android.widget.ScrollView;

public final class ScrollToBottomRunnable implements Runnable {
    public final PackageItemsFragment owner;

    public ScrollToBottomRunnable(PackageItemsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ScrollView scrollView = this.owner.scrollView;
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
