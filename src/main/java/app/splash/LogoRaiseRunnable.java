/*
 * Animates the splash logo 100 px upward, to translationY -100, with SplashActivity as the
 * animation listener. LogoLowerRunnable moves it back to 0.
 */
package app.splash;

import android.widget.ImageView;

import com.renvizo.v6online.activities.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LogoRaiseRunnable implements Runnable {

    public final SplashActivity activity;

    public final void run() {
        SplashActivity splashActivity = activity;
        ImageView logo = splashActivity.logoView;
        if (logo != null) {
            // setListener replaces any listener already on the logo's animator; a null logoView
            // throws naming mLogo.
            logo.animate().translationY((float) -100).setListener(splashActivity);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLogo");
            throw null;
        }
    }

    public LogoRaiseRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
