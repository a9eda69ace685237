/*
 * Animates the splash logo back to translationY 0 and registers SplashActivity as the animation
 * listener, so the activity gets the animator's start and end callbacks.
 */
package app.splash;

import android.widget.ImageView;

import com.renvizo.v6online.activities.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LogoLowerRunnable implements Runnable {

    public final SplashActivity activity;

    public final void run() {
        SplashActivity splashActivity = activity;
        ImageView logo = splashActivity.logoView;
        // A null logoView throws UninitializedPropertyAccessException naming mLogo.
        if (logo != null) {
            logo.animate().translationY(0.0f).setListener(splashActivity);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLogo");
            throw null;
        }
    }

    public LogoLowerRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
