/*
 * Handles the login validation response on the splash screen. Failure sends the user to
 * LoginActivity with the response's Number as the ERROR extra. Success saves the licence key, the
 * login type and, if present, the user name to the LOGIN_DATA preferences, clears the launch URI
 * and opens MainActivity. Both paths hand their intent to launchAfterDelay.
 */
package app.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.api.request.BaseRequest;
import app.core.AppLogger;
import app.core.ParcelData;

import com.renvizo.v6online.activities.LoginActivity;
import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseHandler implements BaseRequest.ResponseListener {

    public final SplashActivity activity;

    public final ParcelData licence;

    public void onError(JSONObject response) {
        try {
            // A response without Number throws JSONException, which is logged and turns the splash
            // into ERROR_UNKOWN instead of opening LoginActivity.
            int passwordLength = response.getInt("Number");
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ERROR", passwordLength);
            intent.setData(activity.launchData.getUri());
            activity.launchAfterDelay(intent);
        } catch (JSONException JSONException) {
            AppLogger.logException(activity, JSONException);
            SplashActivity.setState(activity, SplashActivity.SplashStatus.ERROR_UNKOWN);
        }
    }

    public void onSuccess(JSONObject response) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).edit();
        editor.putString("LicenceKey", licence.getLicenceKey());
        editor.putInt("LoginTypeSYS", licence.getLoginType());
        // apply writes asynchronously; the user name goes through a second editor on the same
        // LOGIN_DATA file.
        editor.apply();
        if (activity.launchData.getUser() != null) {
            String user = activity.launchData.getUser();
            SharedPreferences.Editor userEditor = activity.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).edit();
            userEditor.putString("User", user);
            userEditor.apply();
        }
        Intent intent = activity.launchData.getIntent();
        // Both the launch intent's data and launchData's URI are cleared before the MainActivity
        // intent reads getUri().
        if (intent != null) {
            intent.setData(null);
        }
        activity.launchData.setUri(null);
        Intent launchIntent = new Intent(activity, MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.setData(activity.launchData.getUri());
        activity.launchAfterDelay(launchIntent);
    }

    public LoginResponseHandler(SplashActivity activity, ParcelData licence) {
        this.activity = activity;
        this.licence = licence;
    }
}
