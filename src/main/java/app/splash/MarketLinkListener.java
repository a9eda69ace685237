/*
 * Click handler that opens this app's store page, first through a market scheme URI and, when no
 * app can handle that, through the web store URL.
 */
package app.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renvizo.v6online.activities.SplashActivity;

public final class MarketLinkListener implements View.OnClickListener {

    public final SplashActivity activity;

    public final void onClick(View view) {
        SplashActivity splashActivity = activity;
        // The package name of the running app fills the id query parameter of both URIs.
        String packageName = splashActivity.getPackageName();
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
            splashActivity.startActivity(intent);
        } catch (ActivityNotFoundException ActivityNotFoundException) {
            // No store app installed: open the store page in a browser instead
            Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // If no browser handles this either, ActivityNotFoundException escapes onClick.
            splashActivity.startActivity(intent2);
        }
    }

    public MarketLinkListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
