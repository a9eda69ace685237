/*
 * Login form fragment that builds the username and password fields and fills them from saved
 * preferences and from the launching intent's URI. It validates the fields and sends a
 * SignInRequest with the typed user name and, when needed, a hashed password. requiresPassword()
 * decides at each step whether the password field is shown, checked and sent. attemptLogin stores
 * a progress dialog in loadingDialog before the request goes out, and DismissProgressRunnable
 * later dismisses it. Error codes from the fragment arguments reach the screen through
 * showErrorCode and showError, and ConnectionErrorFunction also calls showError.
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

import com.renvizo.v6online.R;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import app.api.request.SignInRequest;
import app.core.AppLogger;
import app.core.DataLoader;
import app.core.FormattedStrings;
import app.core.ParcelData;
import app.core.ProgressDialog;
import app.format.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class LoginFragment extends Fragment {
    /**
     * Equal to the ERROR argument value that onCreateView treats as no error, which is also what
     * getInt returns when the key is missing.
     */
    public static final int NO_ERROR_CODE = 0;
    /**
     * Null until the first attemptLogin call that passes validation; each such call replaces it
     * with a new dialog, and DismissProgressRunnable dismisses whatever it holds at that moment.
     */
    public ProgressDialog loadingDialog;
    /**
     * Shared error label: attemptLogin writes the empty-field messages into it and makes it
     * visible.
     */
    public TextView errorText;
    /**
     * Hidden with GONE in onCreateView when requiresPassword() is false; attemptLogin reads its
     * text only when requiresPassword() is true.
     */
    public EditText passwordField;
    public EditText usernameField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int errorCode;
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View vi = inflater.inflate(R.layout.fragment_userdata, container, false);
        View findViewById = vi.findViewById(R.id.username);
        Intrinsics.checkNotNullExpressionValue(findViewById, "vi.findViewById(R.id.username)");
        EditText editText = (EditText) findViewById;
        this.usernameField = editText;
        if (editText != null) {
            editText.setHint(FormattedStrings.format("username"));
            EditText editText2 = this.usernameField;
            if (editText2 != null) {
                editText2.setOnEditorActionListener(new EditDoneListener(this));
                View findViewById2 = vi.findViewById(R.id.password);
                Intrinsics.checkNotNullExpressionValue(findViewById2, "vi.findViewById(R.id.password)");
                EditText editText3 = (EditText) findViewById2;
                this.passwordField = editText3;
                if (editText3 != null) {
                    editText3.setHint(FormattedStrings.format("password"));
                    EditText editText4 = this.passwordField;
                    if (editText4 != null) {
                        editText4.setOnEditorActionListener(new ActionDoneListener(this));
                        View findViewById3 = vi.findViewById(R.id.error_text);
                        Intrinsics.checkNotNullExpressionValue(findViewById3, "vi.findViewById(R.id.error_text)");
                        this.errorText = (TextView) findViewById3;
                        // Cast and used without a null check, so the layout must contain
                        // licence_sign_in_button.
                        Button signInButton = (Button) vi.findViewById(R.id.licence_sign_in_button);
                        signInButton.setText(FormattedStrings.format("action_sign_in"));
                        signInButton.setOnClickListener(new ActionClickListener(this));
                        // With a password required, the last stored user name is restored and
                        // focus goes to the password field; otherwise focus goes to the user name
                        // and the password field is removed from the layout with GONE.
                        if (requiresPassword()) {
                            Context requireContext = requireActivity();
                            Intrinsics.checkNotNullExpressionValue(requireContext, "requireActivity()");
                            // Reads key User from the private LOGIN_DATA preferences; when nothing
                            // was stored the result is null and the field is left unchanged.
                            String lastUsername = requireContext.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).getString("User", null);
                            if (lastUsername != null) {
                                EditText editText5 = this.usernameField;
                                if (editText5 != null) {
                                    editText5.setText(lastUsername);
                                    EditText editText6 = this.passwordField;
                                    if (editText6 != null) {
                                        editText6.requestFocus();
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("password");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("username");
                                    throw null;
                                }
                            }
                        } else {
                            EditText editText7 = this.usernameField;
                            if (editText7 != null) {
                                editText7.requestFocus();
                                EditText editText8 = this.passwordField;
                                if (editText8 != null) {
                                    editText8.setVisibility(View.GONE);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("password");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("username");
                                throw null;
                            }
                        }
                        // The URI values are applied after the stored user name, so a user
                        // parameter overrides it; a missing intent, data URI or parameter leaves
                        // the field as it is.
                        Intent intent = requireActivity().getIntent();
                        Uri uri = intent == null ? null : intent.getData();
                        String licenceKey = uri == null ? null : uri.getQueryParameter("licence");
                        String username = uri == null ? null : uri.getQueryParameter("user");
                        String password = uri == null ? null : uri.getQueryParameter("password");
                        if (username != null) {
                            EditText editText9 = this.usernameField;
                            if (editText9 != null) {
                                editText9.setText(username);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("username");
                                throw null;
                            }
                        }
                        // The URI password fills the field even when it is hidden, but
                        // attemptLogin reads that text only when requiresPassword() is true.
                        if (password != null) {
                            EditText editText10 = this.passwordField;
                            if (editText10 != null) {
                                editText10.setText(password);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("password");
                                throw null;
                            }
                        }
                        // getInt returns 0 for a missing ERROR key, so both missing arguments and
                        // a missing key mean no error; for example ERROR=2113 shows
                        // error_sign_in_already_logged_in.
                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            errorCode = bundle.getInt("ERROR");
                        } else {
                            errorCode = 0;
                        }
                        if (errorCode != 0) {
                            showErrorCode(errorCode);
                        }
                        return vi;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("password");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("password");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("username");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("username");
        throw null;
    }

    /**
     * Reads the shared DataLoader.login afresh on each call: version 3 gives true, while a null
     * login or any other version, such as 1 or 2, gives false.
     */
    public final boolean requiresPassword() {
        ParcelData parcelData = DataLoader.login;
        if (parcelData != null && parcelData.version == 3) {
            return true;
        }
        return false;
    }

    /**
     * Starts a sign-in: it hides the keyboard, validates the user name and, when required, the
     * password, shows a progress dialog and builds the request. It returns right after signIn; the
     * request carries a LoginCallback as its listener and a ConnectionErrorFunction as its failure
     * callback.
     */
    public final void attemptLogin() {
        Activity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // Runs before validation, so the keyboard is hidden even when an empty-field error stops
        // the login.
        AppUtils.hideKeyboard(requireActivity);
        EditText editText = this.usernameField;
        String password = null;
        if (editText != null) {
            // An empty user name stops here with error_user_empty shown, and no dialog or request
            // is created; a name made only of spaces has nonzero length and passes.
            if (editText.length() == 0) {
                TextView textView = this.errorText;
                if (textView != null) {
                    textView.setText(FormattedStrings.format("error_user_empty"));
                    TextView textView2 = this.errorText;
                    if (textView2 != null) {
                        textView2.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("errorText");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("errorText");
                    throw null;
                }
            } else {
                // The password is checked for emptiness only when requiresPassword() is true, so
                // an empty hidden field never blocks the login.
                if (requiresPassword()) {
                    EditText editText2 = this.passwordField;
                    if (editText2 != null) {
                        if (editText2.length() == 0) {
                            TextView textView3 = this.errorText;
                            if (textView3 != null) {
                                textView3.setText(FormattedStrings.format("error_password_empty"));
                                TextView textView4 = this.errorText;
                                if (textView4 != null) {
                                    textView4.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("errorText");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("errorText");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("password");
                        throw null;
                    }
                }
                Context requireContext = requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                // Created only after validation passes, so when an empty-field error is shown,
                // loadingDialog keeps its earlier value.
                this.loadingDialog = new ProgressDialog(requireContext, FormattedStrings.format("loading"));
                ProgressDialog progressDialog = this.loadingDialog;
                Intrinsics.checkNotNull(progressDialog);
                progressDialog.show();
                EditText editText3 = this.usernameField;
                if (editText3 != null) {
                    // The text is taken as typed, without trimming, and the same string goes to
                    // both the request and the LoginCallback.
                    String username = editText3.getText().toString();
                    // requiresPassword() is checked again here; both branches build the same
                    // request and differ only in the password, which is hashed in this branch and
                    // null in the other.
                    if (requiresPassword()) {
                        Context context = requireContext();
                        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                        EditText editText4 = this.passwordField;
                        if (editText4 != null) {
                            String password2 = editText4.getText().toString();
                            Intrinsics.checkNotNullParameter(context, "context");
                            Intrinsics.checkNotNullParameter(password2, "text");
                            // The password is sent as a zero-padded upper-case hex SHA-256 hash
                            try {
                                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                                Charset charset = Charsets.UTF_8;
                                // The text is encoded as UTF-8 before hashing, so any non-ASCII
                                // characters are hashed by their UTF-8 bytes.
                                byte[] bytes = password2.getBytes(charset);
                                Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                                instance.update(bytes);
                                byte[] digest = instance.digest();
                                StringBuilder sb = new StringBuilder();
                                // The pattern comes from the digest length: 32 bytes give "%064X".
                                // BigInteger(1, digest) reads the bytes as a positive number,
                                // which drops leading zero digits, and the zero padding puts them
                                // back. For example, a digest that starts with byte 0x0A prints
                                // "0A..." rather than "A...", so the result always has 64 digits.
                                sb.append("%0");
                                sb.append(digest.length * 2);
                                sb.append("X");
                                password = String.format(sb.toString(), Arrays.copyOf(new Object[]{new BigInteger(1, digest)}, 1));
                                Intrinsics.checkNotNullExpressionValue(password, "java.lang.String.format(format, *args)");
                            } catch (NoSuchAlgorithmException e) {
                                AppLogger.logException(context, e);
                            }
                            Context requireContext2 = requireContext();
                            Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
                            ParcelData parcelData = DataLoader.login;
                            Intrinsics.checkNotNull(parcelData);
                            // The request gets the shared login data, the typed user name and the
                            // hash. ConnectionErrorFunction, set as failureCallback, posts an
                            // OrderReloadTask when an activity is present and passes
                            // error_no_server_connection to showError when invoked.
                            SignInRequest r = new SignInRequest(requireContext2, parcelData, username, password, false, 16);
                            r.listener = new LoginCallback(this, username);
                            r.failureCallback = new ConnectionErrorFunction(this);
                            r.signIn(false);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("password");
                        throw null;
                    }
                    Context requireContext22 = requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext22, "requireContext()");
                    ParcelData parcelData2 = DataLoader.login;
                    Intrinsics.checkNotNull(parcelData2);
                    // The same request as in the password branch, but with a null password, used
                    // when the login data does not need one.
                    SignInRequest r2 = new SignInRequest(requireContext22, parcelData2, username, (String) null, false, 16);
                    r2.listener = new LoginCallback(this, username);
                    r2.failureCallback = new ConnectionErrorFunction(this);
                    r2.signIn(false);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("username");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("username");
            throw null;
        }
    }

    /**
     * Maps an error code to a localized message and passes it to showError; codes not listed fall
     * back to error_unkown, so every nonzero code from the arguments shows a message.
     */
    public final void showErrorCode(int errorCode) {
        String message;
        switch (errorCode) {
            case 2000:
                message = FormattedStrings.format("error_sign_in");
                break;
            case 2112:
                // Code 2112 depends on the login data version: versions 1 and 2 give
                // error_sign_in_invalid_user, and version 3, the same case as requiresPassword(),
                // gives error_sign_in_invalid_userpassword. A null login or any other version
                // gives error_unkown.
                ParcelData parcelData = DataLoader.login;
                if ((parcelData != null && parcelData.version == 1) || (parcelData != null && parcelData.version == 2)) {
                    message = FormattedStrings.format("error_sign_in_invalid_user");
                } else if (parcelData != null && parcelData.version == 3) {
                    message = FormattedStrings.format("error_sign_in_invalid_userpassword");
                } else {
                    message = FormattedStrings.format("error_unkown");
                }
                break;
            case 2113:
                message = FormattedStrings.format("error_sign_in_already_logged_in");
                break;
            case 2114:
                message = FormattedStrings.format("error_sign_in_paired_other_device");
                break;
            case 2116:
                message = FormattedStrings.format("error_licencekey_not_correct");
                break;
            default:
                message = FormattedStrings.format("error_unkown");
                break;
        }
        showError(message);
    }

    /**
     * Posts the message to the UI thread through ShowErrorRunnable. It is dropped when
     * getActivity() returns null.
     */
    public final void showError(String message) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ShowErrorRunnable(this, message));
        }
    }
}
