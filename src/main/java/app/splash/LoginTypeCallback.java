/*
 * Handles the response that names the login type on the splash screen. On success it stores a
 * ParcelData of licence and type in the static DataLoader.login. It then either validates the
 * login at once through SplashActivity.validateLogin or opens LoginActivity. On failure it opens
 * LoginActivity with the response's Number as the ERROR extra. A missing JSON field on either path
 * is logged and sets ERROR_UNKOWN.
 */
package app.splash;

import android.content.Intent;

import app.api.request.BaseRequest;
import app.core.DataLoader;
import app.core.AppLogger;
import app.core.ParcelData;

import com.renvizo.v6online.activities.LoginActivity;
import com.renvizo.v6online.activities.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTypeCallback implements BaseRequest.ResponseListener {

    public final SplashActivity activity;

    public void onError(JSONObject response) {
        try {
            // Number comes from the error body and is passed on unchanged as ERROR.
            int number = response.getInt("Number");
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ERROR", number);
            intent.setData(activity.launchData.getUri());
            activity.launchAfterDelay(intent);
        }catch (JSONException JSONException) {
            AppLogger.logException(activity, JSONException);
            SplashActivity.setState(activity, SplashActivity.SplashStatus.ERROR_UNKOWN);
        }
    }

    public void onSuccess(JSONObject response) {
        try {
            int loginType = response.getInt("LoginTypeSYS");
            // Stored before the switch, so it is set on every path, whether that path reaches
            // validateLogin or the login screen.
            DataLoader.login = new ParcelData(activity.launchData.getLicence(), loginType);
            // Types 0 and 1 log in directly; types 2 and 3 only when the launch data is complete,
            // every other case opens the login screen
            switch (loginType) {
                case 0:
                case 1: {
                    SplashActivity splashActivity = activity;
                    ParcelData login = DataLoader.login;
                    // checkNotNull throws NullPointerException if login is null. Each validating
                    // branch repeats this check and returns, skipping the LoginActivity fallback.
                    Intrinsics.checkNotNull(login);
                    SplashActivity.validateLogin(splashActivity, login);
                    return;
                }
                case 2:
                    if (activity.launchData.hasUser()) {
                        SplashActivity splashActivity = activity;
                        ParcelData login = DataLoader.login;
                        Intrinsics.checkNotNull(login);
                        SplashActivity.validateLogin(splashActivity, login);
                        return;
                    }
                    break;
                case 3:
                    // Example: type 3 with a user but a null password breaks out and opens
                    // LoginActivity, as does any type above 3 or below 0.
                    if (activity.launchData.hasUser() && activity.launchData.getPassword() != null) {
                        SplashActivity splashActivity = activity;
                        ParcelData login = DataLoader.login;
                        Intrinsics.checkNotNull(login);
                        SplashActivity.validateLogin(splashActivity, login);
                        return;
                    }
                    break;
                default:
                    break;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // This path uses CLEAR_TASK, while onError uses CLEAR_TOP.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setData(activity.launchData.getUri());
            activity.launchAfterDelay(intent);
        } catch (JSONException JSONException) {
            AppLogger.logException(activity, JSONException);
            SplashActivity.setState(activity, SplashActivity.SplashStatus.ERROR_UNKOWN);
        }
    }

    public LoginTypeCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
