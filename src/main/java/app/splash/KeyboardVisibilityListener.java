/*
 * Watches global layouts of a view and reports the keyboard as open or closed to a StateListener.
 * It judges this by how much shorter the window's visible frame is than the root view. It fires
 * only on a change of state, so repeated layouts with the same result stay silent.
 */
package app.splash;

import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import app.callback.StateListener;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final StateListener listener;

    /**
     * Starts false, so the first report happens only once the keyboard is seen open.
     */
    public boolean keyboardOpen;

    public final int threshold;

    public final Rect visibleFrame;

    public final View view;

    public void onGlobalLayout() {
        boolean open;
        // The keyboard counts as open when the visible frame is at least the threshold (in dp) shorter than the root view
        int threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.threshold, this.view.getResources().getDisplayMetrics());
        this.view.getWindowVisibleDisplayFrame(this.visibleFrame);
        int diff = this.view.getRootView().getHeight();
        Rect visibleFrame = this.visibleFrame;
        // Example: root height 1920 px and a visible frame 1200 px tall leave a gap of 720. A 148
        // dp threshold at density 3 is 444 px, so open is true.
        if (diff - (visibleFrame.bottom - visibleFrame.top) < threshold) {
            open = false;
        } else {
            open = true;
        }
        if (open != this.keyboardOpen) {
            this.keyboardOpen = open;
            this.listener.onStateChanged(open);
        }
    }

    public KeyboardVisibilityListener(View view, StateListener listener) {
        this.view = view;
        this.listener = listener;
        int threshold = 100;
        // From Lollipop on, the threshold grows by 48 dp to 148.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            threshold = 100 + 48;
        }
        this.threshold = threshold;
        this.visibleFrame = new Rect();
    }
}
