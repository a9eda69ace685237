package app.splash;

import androidx.fragment.app.FragmentManager;

import com.renvizo.v6online.activities.MainActivity;

/**
 * Registered as the back-stack listener and called back through onBackStackChanged().
 */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    public final MainActivity activity;

    public final void onBackStackChanged() {
        MainActivity mainActivity = activity;
        // The toolbar back button is hidden only when the back stack is empty. The work is posted to the
        // UI thread because the animation touches views.
        if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mainActivity.runOnUiThread(new ToolbarHideRunnable(mainActivity));
        }
    }

    public BackStackListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
