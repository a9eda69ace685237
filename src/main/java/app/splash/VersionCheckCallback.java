package app.splash;

import app.core.AppLogger;
import app.core.VersionComparator;

import com.renvizo.v6online.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.BaseRequest;

public final class VersionCheckCallback implements BaseRequest.ResponseListener {

    public final SplashActivity activity;

    public void onError(JSONObject response) {
        SplashActivity.setState(activity, SplashActivity.SplashStatus.ERROR_UNKOWN);
    }

    public void onSuccess(JSONObject response) {
        // Set before parsing, so it stays true even when MinVersion is missing; onError never sets
        // it.
        activity.sessionChecked = true;
        try {
            String str = response.getString("MinVersion");
            // Only Version1Higher blocks; equal or lower results fall through to
            // routeToNextScreen.
            if (VersionComparator.compareVersions(str, "1.1.127.0") == VersionComparator.VersionComparison.Version1Higher) {
                SplashActivity.setState(activity, SplashActivity.SplashStatus.ERROR_APPNOTSUPPORTED);
                return;
            }
        } catch (JSONException JSONException) {
            AppLogger.logException(activity, JSONException);
            SplashActivity.setState(activity, SplashActivity.SplashStatus.ERROR_UNKOWN);
            return;
        }
        activity.routeToNextScreen();
    }

    public VersionCheckCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
