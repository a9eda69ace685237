/*
 * Shows the toolbar back button, the reverse of ToolbarHideRunnable. It makes the button visible,
 * fades it in over the medium animation time and slides the toolbar_without_back layout right to
 * make room.
 */
package app.splash;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renvizo.v6online.R;
import com.renvizo.v6online.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarShowRunnable implements Runnable {

    public final MainActivity activity;

    public final void run() {
        MainActivity mainActivity = activity;
        long duration = mainActivity.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        float vBackWidth = mainActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_back_width);
        float vPadding = vBackWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, mainActivity.getResources().getDisplayMetrics());
        // The offset is toolbar_back_width minus 25 dp plus 16 dp. Example: at density 2 with a
        // 112 px back width, 112 - 50 + 32 = 94 px.
        float vOffset = vPadding + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, mainActivity.getResources().getDisplayMetrics());
        ImageButton toolbarBack = mainActivity.toolbarBackButton;
        if (toolbarBack != null) {
            // Made visible before the fade-in, since ToolbarHideRunnable leaves it INVISIBLE at
            // alpha 0.
            toolbarBack.setVisibility(View.VISIBLE);
            // The field is read and null-checked a second time; either null throws naming
            // toolbarBack.
            ImageButton toolbarBackAgain = mainActivity.toolbarBackButton;
            if (toolbarBackAgain != null) {
                toolbarBackAgain.animate().alpha(1.0f).setDuration(duration);
                ((LinearLayout) mainActivity.findViewById(R.id.toolbar_without_back)).animate().translationX(vOffset).setDuration(duration);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("toolbarBack");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("toolbarBack");
        throw null;
    }

    public ToolbarShowRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
