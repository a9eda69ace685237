/*
 * Response listener for a SplashActivity request: failure puts the splash into ERROR_UNKOWN, and
 * success marks the config as loaded and asks the activity to route onward.
 */
package app.splash;

import com.renvizo.v6online.activities.SplashActivity;

import org.json.JSONObject;

import app.api.request.BaseRequest;

public final class ConfigLoadedCallback implements BaseRequest.ResponseListener {

    public final SplashActivity activity;

    public void onError(JSONObject response) {
        SplashActivity.setState(activity, SplashActivity.SplashStatus.ERROR_UNKOWN);
    }

    public void onSuccess(JSONObject response) {
        // Set first, so the flag is already true when routeToNextScreen runs.
        activity.configLoaded = true;
        activity.routeToNextScreen();
    }

    public ConfigLoadedCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
