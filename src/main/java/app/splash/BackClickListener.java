/*
 * Click handler that forwards any click to the held MainActivity's onBackPressed, whichever view
 * was clicked.
 */
package app.splash;

import android.view.View;

import com.renvizo.v6online.activities.MainActivity;

public final class BackClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public final void onClick(View view) {
        MainActivity mainActivity = activity;
        mainActivity.onBackPressed();
    }

    public BackClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
