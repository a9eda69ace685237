package app.splash;

import a.k.b.e0;

import com.renvizo.v6online.activities.MainActivity;

/**
 * Registered under e0.l and called back through a().
 */
public final class BackStackListener implements e0.l {

    public final MainActivity activity;

    public final void a() {
        MainActivity mainActivity = activity;
        // The toolbar back button is hidden only when p().L() returns 0. The work is posted to the
        // UI thread because the animation touches views.
        if (mainActivity.p().L() == 0) {
            mainActivity.runOnUiThread(new ToolbarHideRunnable(mainActivity));
        }
    }

    public BackStackListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
