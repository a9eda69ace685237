/*
 * Runs on the UI thread when the back stack empties. It fades the toolbar back button out over the
 * medium animation time and hides it when the fade ends. Alongside, it slides the
 * toolbar_without_back layout back to translationX 0.
 */
package app.splash;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renvizo.v6online.R;
import com.renvizo.v6online.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarHideRunnable implements Runnable {

    public final MainActivity activity;

    public final void run() {
        MainActivity mainActivity = activity;
        long duration = mainActivity.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        ImageButton toolbarBack = mainActivity.toolbarBackButton;
        if (toolbarBack != null) {
            // INVISIBLE is set only in the end action, so the button stays laid out while it
            // fades.
            toolbarBack.animate().alpha(0.0f).setDuration(duration).withEndAction(new BackButtonHideRunnable(mainActivity));
            ((LinearLayout) mainActivity.findViewById(R.id.toolbar_without_back)).animate().translationX(0.0f).setDuration(duration);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("toolbarBack");
        throw null;
    }

    public ToolbarHideRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
