/*
 * Receives the reply to the licence request started by LicenceFragment.attemptSignIn. On error it
 * posts a ReloadTask while the fragment is attached and passes the Number field to
 * handleErrorCode. On success it stores the licence key and the returned LoginTypeSYS as
 * DataLoader.login. It then either shows LoginFragment or, when the login version is 0 or 1, sends
 * a SignInRequest at once, with LicenceLoginHandler and LoginConnectionErrorRef as that request's
 * callbacks.
 */
package app.priroren.ui;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.renvizo.v6online.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.BaseRequest;
import app.api.request.SignInRequest;
import app.core.AppLogger;
import app.core.DataLoader;
import app.core.FormattedStrings;
import app.core.ParcelData;

public final class LoginResponseHandler implements BaseRequest.ResponseListener {

    public final LicenceFragment fragment;

    public LoginResponseHandler(LicenceFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override public void onError(JSONObject response) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ReloadTask(fragment));
        }

        try {
            int code = response.getInt("Number");
            fragment.handleErrorCode(code);
        } catch (JSONException e) {
            AppLogger.logException(fragment.requireContext(), e);
            fragment.showError(FormattedStrings.format("error_unkown"));
        }
    }

    @Override public void onSuccess(JSONObject response) {
        try {
            // A missing or non-integer LoginTypeSYS throws JSONException, which ends in the
            // unknown-error message.
            int signInType = response.getInt("LoginTypeSYS");
            DataLoader dataLoader = DataLoader.instance;
            EditText licenceField = fragment.licenceField;
            String licenceKey = licenceField.getText().toString();
            ParcelData login = new ParcelData(licenceKey, signInType);
            // Stored in the shared DataLoader.login so that handleErrorCode can choose
            // version-specific messages for later errors.
            DataLoader.login = login;

            // Versions other than 0 and 1 go on to the LoginFragment form. Example: version 2
            // opens the form, while version 0 or 1 signs in directly in the else branch.
            if (login.version != 1 && DataLoader.login.version != 0) {
                Activity activity2 = fragment.getActivity();
                if (activity2 != null) {
                    activity2.runOnUiThread(new DismissLoadingRunnable(fragment));
                }

                LicenceFragment.dismissLoading(fragment);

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
                ParcelData login2 = DataLoader.login;

                // The same login object is sent with the request and handed to
                // LicenceLoginHandler, which saves it to preferences once sign-in succeeds.
                SignInRequest signInRequest = new SignInRequest(
                        fragment.requireContext(),
                        login2,
                        null,
                        null,
                        false,
                16);
                signInRequest.listener = new LicenceLoginHandler(fragment, login2);
                signInRequest.failureCallback = new LoginConnectionErrorRef(this.fragment);
                signInRequest.signIn(false);
            }
        } catch (JSONException e) {
            AppLogger.logException(fragment.requireContext(), e);
            fragment.showError(FormattedStrings.format("error_unkown"));
        }
    }
}
