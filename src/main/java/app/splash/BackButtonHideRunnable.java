/*
 * Hides the MainActivity toolbar back button by making it INVISIBLE, so it keeps its layout space.
 * ToolbarHideRunnable runs it as the end action of the button's fade-out.
 */
package app.splash;

import android.view.View;
import android.widget.ImageButton;

import com.renvizo.v6online.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BackButtonHideRunnable implements Runnable {

    public final MainActivity activity;

    public final void run() {
        MainActivity mainActivity = activity;
        ImageButton toolbarBack = mainActivity.toolbarBackButton;
        // A null field throws UninitializedPropertyAccessException naming toolbarBack.
        if (toolbarBack != null) {
            toolbarBack.setVisibility(View.INVISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("toolbarBack");
            throw null;
        }
    }

    public BackButtonHideRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
