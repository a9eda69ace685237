/*
 * Handles the result of a login request made from a LoginFragment for a given user name. On
 * success it hides the loading indicator and stores the licence key and login type from
 * DataLoader.login in the LOGIN_DATA preferences. It also keeps the user name for login type 3,
 * hides the error text and replaces the task with MainActivity. On error it dismisses the progress
 * indicator and routes on the response's Number field. One code restarts SplashActivity with the
 * APPNOTSUPPORTED extra, other codes go to showErrorCode, and an unreadable response shows a
 * generic error.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.core.AppLogger;
import app.core.DataLoader;
import app.core.FormattedStrings;
import app.core.ParcelData;
import app.api.request.BaseRequest;
import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public final class LoginCallback implements BaseRequest.ResponseListener {
    public final LoginFragment fragment;
    public final String userName;
    public LoginCallback(LoginFragment f, String u) {
        this.fragment = f;
        this.userName = u;
    }
    @Override
    public void onSuccess(JSONObject response) {
        LoginFragment f = this.fragment;
        String u = this.userName;
        
        // remove spinner wheel
        Activity activity = f.getActivity();
        // getActivity returns null once the fragment is detached, so the UI update is skipped
        // instead of crashing.
        if (activity != null) {
            activity.runOnUiThread(new HideLoginLoadingRunnable(f));
        }

        // save login data
        Context ctx = f.requireContext();
        ParcelData data = DataLoader.login;
        // DataLoader.login must already be set; a null value throws NullPointerException here
        // before anything is saved.
        Objects.requireNonNull(data);
        SharedPreferences sh = ctx
                .getSharedPreferences("LOGIN_DATA",
                        android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString("LicenceKey", data.name);
        editor.putInt("LoginTypeSYS", data.version);
        editor.apply();

        // save user name for login type 3
        data = DataLoader.login;
        Objects.requireNonNull(data);
        // Example: a login with version 3 stores the constructor's user name under User, while
        // other versions leave any earlier User entry in place.
        if (data.version == 3) {
            ctx = f.requireContext();
            sh = ctx
                    .getSharedPreferences("LOGIN_DATA",
                            android.content.Context.MODE_PRIVATE);
            editor = sh.edit();
            editor.putString("User", u);
            editor.apply();
        }

        activity = f.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new HideErrorTask(f));
        }

        // start main activity
        Intent intent = new Intent(f.getContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes the login screens from the back stack, so pressing back
        // in MainActivity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        f.startActivity(intent);

        activity = f.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
    @Override
    public void onError(JSONObject response) {
        LoginFragment f = this.fragment;
        
        Activity activity = f.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DismissProgressRunnable(f));
        }
        
        try {
            // A null response throws NullPointerException, which the JSONException handler below
            // does not catch.
            Objects.requireNonNull(response);
            
            // getInt throws JSONException when Number is missing or cannot be read as an int,
            // which leads to the generic error branch.
            int errorCode = response.getInt("Number");
            if (errorCode == 2111) {
                // app not supported error
                Intent intent = new Intent(f.getContext(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("APPNOTSUPPORTED", true);
                
                f.startActivity(intent);
                
                activity = f.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else {
                // normal login error
                f.showErrorCode(errorCode);
            }
            
            return;
        } catch (JSONException error) {
            AppLogger.logException(f.requireContext(), error);
            
            f.showError(FormattedStrings.format("error_unkown"));
        }
    }
}
