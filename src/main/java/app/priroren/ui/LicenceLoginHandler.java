/*
 * Handles the reply to the SignInRequest sent after a licence check. On success it saves the
 * licence key and login type in the LOGIN_DATA preferences, starts MainActivity in a fresh task
 * and finishes the current activity. On error it reads the Number field. Code 2111 restarts at
 * SplashActivity with APPNOTSUPPORTED, 2117 moves on to LoginFragment, and any other code goes to
 * LicenceFragment.handleErrorCode. Both paths first post a runnable to the UI thread while the
 * fragment is attached.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.renvizo.v6online.R;
import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.BaseRequest;
import app.core.AppLogger;
import app.core.FormattedStrings;
import app.core.ParcelData;

public final class LicenceLoginHandler implements BaseRequest.ResponseListener {

    public final LicenceFragment fragment;
    /**
     * The login data that was sent with the sign-in; onSuccess saves its name and version.
     */
    public final ParcelData licence;

    public LicenceLoginHandler(LicenceFragment loginFragment, ParcelData userData) {
        this.fragment = loginFragment;
        this.licence = userData;
    }

    @Override public void onError(JSONObject response) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new HideLoadingRunnable(fragment));
        }

        try {
            // A response without an integer Number field throws JSONException, which is logged and
            // shown as the unknown error.
            int code = response.getInt("Number");

            if (code == 2111) {
                // app not supported, restart App
                Intent intent = new Intent(fragment.getContext(), SplashActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the current task before SplashActivity
                // starts, so Back cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("APPNOTSUPPORTED", true);

                fragment.startActivity(intent);

                Activity activity1 = fragment.getActivity();
                if (activity1 != null)
                    activity1.finish();
            }
            else if (code == 2117) {
                LicenceFragment.dismissLoading(fragment);

                // The login form replaces the licence screen in main_content_fragment. The
                // USERDATA back-stack entry lets Back return to the licence screen.
                FragmentManager mgr = fragment.getParentFragmentManager();
                FragmentTransaction fragmentTransaction = mgr.beginTransaction();

                fragmentTransaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right
                );
                fragmentTransaction.replace(R.id.main_content_fragment, new LoginFragment(), null);
                fragmentTransaction.addToBackStack("USERDATA");
                fragmentTransaction.commit();
            }
            else {
                fragment.handleErrorCode(code);
            }
        } catch (JSONException e) {
            // requireContext throws IllegalStateException if the fragment was detached before the
            // reply arrived.
            AppLogger.logException(fragment.requireContext(), e);
            fragment.showError(FormattedStrings.format("error_unkown"));
        }
    }

    @Override public void onSuccess(JSONObject response) {
        Activity activ = fragment.getActivity();
        if (activ != null) {
            activ.runOnUiThread(new DismissLicenceLoadingRunnable(fragment));
        }

        // store user data
        Context context = fragment.requireContext();
        ParcelData userData = licence;
        // The key names must stay in step with the code that reads LOGIN_DATA. apply() updates memory at once and writes to disk in the background.
        SharedPreferences.Editor edit = context.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).edit();
        edit.putString("LicenceKey", userData.name);
        edit.putInt("LoginTypeSYS", userData.version);
        edit.apply();

        // start Main-Activity
        LicenceFragment.dismissLoading(fragment);

        // Uses the same flags as the splash restart, so MainActivity starts in a cleared task; the
        // current activity is finished as well.
        Intent intent = new Intent(fragment.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        fragment.startActivity(intent);

        Activity activ2 = fragment.getActivity();
        if (activ2 != null)
            activ2.finish();
    }
}
