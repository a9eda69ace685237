/*
 * Retry handler for the splash error screen. It hides the error and version texts, shows the
 * progress bar, drops the layout's click listener, resets the state to DEFAULT and posts
 * LogoLowerRunnable to the UI thread.
 */
package app.splash;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvizo.v6online.activities.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RetryClickListener implements View.OnClickListener {

    public final SplashActivity activity;

    public final void onClick(View view) {
        SplashActivity splashActivity = activity;
        TextView errorText = splashActivity.errorText;
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
            TextView appVersion = splashActivity.versionText;
            if (appVersion != null) {
                appVersion.setVisibility(View.GONE);
                ProgressBar progressBar = splashActivity.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    RelativeLayout relativeLayout = splashActivity.splashLayout;
                    if (relativeLayout != null) {
                        // With the listener removed, further taps on the layout do nothing until a
                        // listener is set again.
                        relativeLayout.setOnClickListener((View.OnClickListener) null);
                        // currentState is written directly, not through SplashActivity.setState.
                        splashActivity.currentState = SplashActivity.SplashStatus.DEFAULT;
                        splashActivity.runOnUiThread(new LogoLowerRunnable(splashActivity));
                        return;
                    }
                    // Each missing view throws UninitializedPropertyAccessException naming it.
                    // Views checked earlier have already been changed by then, so a late failure
                    // leaves the screen half reset.
                    Intrinsics.throwUninitializedPropertyAccessException("mSplashActivity");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mVersion");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mErrorText");
        throw null;
    }

    public RetryClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
