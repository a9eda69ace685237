/*
 * Shows the licence-key entry screen. A non-empty key opens a loading dialog and starts a
 * LicenseRequest on a new thread, with LoginResponseHandler as its listener and
 * LicenceConnectionErrorRef as its failure callback. Error numbers are turned into localized
 * messages by handleErrorCode, whether they come from a server reply or from the ERROR argument
 * read at view creation. showError posts each message to the UI thread. licenceField and errorText
 * are public fields shared with the handler classes and are only set in onCreateView, so
 * attemptSignIn must not run before it.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvizo.v6online.R;

import app.api.request.LicenseRequest;
import app.api.request.LoginInfoTask;
import app.core.DataLoader;
import app.core.FormattedStrings;
import app.core.ParcelData;
import app.core.ProgressDialog;
import app.format.AppUtils;

public final class LicenceFragment extends Fragment {

    public EditText licenceField;
    public TextView errorText;
    public static final int defaultCode = 0;
    public ProgressDialog loadingDialog;

    /**
     * Static so that handlers and runnables can call it with only a fragment reference. It posts a
     * HideErrorRunnable to the UI thread, and does nothing once the fragment is detached and
     * getActivity returns null.
     */
    public static final void dismissLoading(LicenceFragment fragment) {
        Activity activity2 = fragment.getActivity();
        if (activity2 != null) {
            activity2.runOnUiThread(new HideErrorRunnable(fragment));
        }
    }

    /**
     * Reached from request failure callbacks. It posts an OwnerReloadTask while the fragment is
     * attached, then shows the no-connection message. showError checks the activity again on its
     * own, so a detached fragment gets neither.
     */
    public static final void showConnectionError(LicenceFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new OwnerReloadTask(fragment));
        }

        fragment.showError(FormattedStrings.format("error_no_server_connection"));
    }

    /**
     * Can be called from a worker thread because the message is handed to a ShowUnitErrorRunnable
     * that runs on the UI thread. When getActivity returns null, the message is dropped.
     */
    public final void showError(String _message) {
        Activity activ = getActivity();
        if (activ != null) {
            activ.runOnUiThread(new ShowUnitErrorRunnable(this, _message));
        }
    }

    /**
     * Maps a server error number to a localized message, and unlisted numbers fall to
     * error_unkown. Codes 2112 and 2114 also depend on DataLoader.login.version, which
     * LoginResponseHandler sets after the licence check. Example: 2112 with version 3 gives
     * error_sign_in_invalid_userpassword, and with version 5 it gives error_unkown.
     */
    public final void handleErrorCode(int _code) {
        String message;

        switch (_code) {
            case 2000:
                message = FormattedStrings.format("error_sign_in");
                break;

            case 2112:
                DataLoader loader = DataLoader.instance;
                ParcelData login = DataLoader.login;
                // For 2112, versions 0 and 1 get the general sign-in message, version 2 the
                // invalid-user message and version 3 the invalid user-or-password message. Any
                // other version, or no login stored yet, gets the unknown error.
                if (login != null) {
                    if (login.version == 0 || DataLoader.login.version == 1) {
                        message = FormattedStrings.format("error_sign_in");
                    }
                    else if (DataLoader.login.version == 2) {
                        message = FormattedStrings.format("error_sign_in_invalid_user");
                    }
                    else if (DataLoader.login.version == 3) {
                        message = FormattedStrings.format("error_sign_in_invalid_userpassword");
                    }
                    else {
                        message = FormattedStrings.format("error_unkown");
                    }
                }
                else {
                    message = FormattedStrings.format("error_unkown");
                }
                break;

            case 2113:
                message = FormattedStrings.format("error_sign_in_already_logged_in");
                break;

            case 2114:
                DataLoader dataLoader = DataLoader.instance;
                ParcelData login2 = DataLoader.login;
                if (login2 != null) {
                    // Version 0 picks the tour variant of the paired-on-another-device message.
                    // Other versions and a null login use the plain variant.
                    if (login2.version == 0) {
                        message = FormattedStrings.format("error_sign_in_paired_other_device_tour");
                    }
                    else {
                        message = FormattedStrings.format("error_sign_in_paired_other_device");
                    }
                }
                else {
                    message = FormattedStrings.format("error_sign_in_paired_other_device");
                }

                // This case shows its message and returns instead of breaking, so it skips the
                // shared showError call below; the result is still a single showError call.
                this.showError(message);
                return;

            case 2116:
                message = FormattedStrings.format("error_licencekey_not_correct");
                break;

            default:
                message = FormattedStrings.format("error_unkown");
        }

        this.showError(message);
    }

    public final void attemptSignIn() {
        // close keyboard
        FragmentActivity activ = requireActivity();

        AppUtils.hideKeyboard(activ);

        EditText licence2 = licenceField;
        // An empty field is reported inline in errorText on the calling thread, with no dialog and
        // no request.
        if (licence2.length() == 0) {
            errorText.setText(
                    FormattedStrings.format("error_licencekey_empty")
            );
            errorText.setVisibility(View.VISIBLE);
        }
        else {
            Context context = requireContext();

            String message = FormattedStrings.format("loading");

            ProgressDialog progressDialog = new ProgressDialog(context, message);

            // Kept in loadingDialog so that the code handling the response can reach the dialog
            // later.
            loadingDialog = progressDialog;
            progressDialog.show();

            Context context2 = requireContext();

            EditText licence3 = licenceField;

            String licenceKey = licence3.getText().toString();

            // LoginResponseHandler reads licenceField again on success instead of using this
            // string. The field's content at response time is therefore the key that gets stored.
            LicenseRequest licenceRequest = new LicenseRequest(context2, licenceKey);
            licenceRequest.listener = new LoginResponseHandler(this);
            licenceRequest.failureCallback = new LicenceConnectionErrorRef(this);

            // LoginInfoTask runs on a fresh thread, so the listener and the failure callback may
            // be invoked off the UI thread.
            LoginInfoTask loginInfoTask = new LoginInfoTask(licenceRequest);
            (new Thread(loginInfoTask)).start();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // Views are looked up by id and kept in the fields that attemptSignIn and the handlers
        // read later.
        View vi = inflater.inflate(R.layout.fragment_licence, container, false);

        EditText licenceInput = vi.findViewById(R.id.licence);
        licenceField = licenceInput;

        licenceInput.setHint(FormattedStrings.format("licencekey"));
        licenceInput.setOnEditorActionListener(new SubmitEditorListener(this));

        View errorInput = vi.findViewById(R.id.error_text);
        errorText = (TextView)errorInput;

        // Button Sign In
        Button signInBtn = vi.findViewById(R.id.licence_sign_in_button);
        signInBtn.setText(FormattedStrings.format("action_sign_in"));
        signInBtn.setOnClickListener(new SubmitClickListener(this));

        // Query parameters from the intent's data url
        String licence = null;
        String user = null;
        String password = null;

        // A deep link can prefill the key: when the intent's data URI has a licence query
        // parameter, it is copied into licenceField. No request is sent automatically.
        Intent startIntent = requireActivity().getIntent();
        Uri intentData = startIntent != null ? startIntent.getData() : null;
        if (intentData != null) {
            licence = intentData.getQueryParameter("licence");
            user = intentData.getQueryParameter("user");
            password = intentData.getQueryParameter("password");
        }

        if (licence != null) {
            licenceField.setText(licence);
        }

        // getInt returns 0 when ERROR is absent, and 0 means no error, so only a nonzero code is
        // shown. Example: ERROR 2113 shows the already-logged-in message as soon as the view is
        // created.
        int error2 = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            error2 = bundle.getInt("ERROR");
        }

        if (error2 != 0) {
            handleErrorCode(error2);
        }

        return vi;
    }
}
