/*
 * Settings screen that shows the app version, an underlined privacy policy link, a language
 * button, and sign-out and remove-licence buttons that depend on the login. signOut shows a
 * progress dialog and then starts a SignOutTask wrapping a StatusRequest on a new thread. The
 * request's completion callback clears either the session or all login data and deletes the cached
 * data files. It then resets the shared DataLoader state, clears the DATA preferences and
 * relaunches LoginActivity as a fresh task. DataLoader.login.version and DataLoader.sessionKey
 * decide which buttons appear.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.core.AppLogger;
import app.core.DataLoader;
import app.core.FormattedStrings;
import app.core.ProgressDialog;
import app.core.ParcelData;
import app.core.StorageFiles;
import app.api.request.SignOutTask;
import app.api.request.StatusRequest;
import app.format.AppUtils;
import app.model.DocTypeList;
import app.model.LanguageList;
import app.model.MessageBundle;
import app.model.OrderDetail;
import app.model.OrderList;
import app.model.Settings2;
import app.model.UnitList;
import app.model.UserMessageList;
import app.workflow.WorkflowDefinitionList;
import com.renvizo.v6online.R;
import com.renvizo.v6online.activities.LoginActivity;

import java.io.File;
import java.util.Objects;

public final class SettingsFragment extends Fragment {

    /**
     * Created anew on each signOut call, and null until the first one.
     */
    public ProgressDialog loadingDialog;

    /**
     * Public no-argument constructor, which the fragment framework needs when it recreates the
     * fragment.
     */
    public SettingsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // create UI elements
        View vi = inflater.inflate(R.layout.fragment_settings, parent, false);

        // add version to interface
        TextView version = vi.findViewById(R.id.version);
        Context ctx = requireContext();
        String versionName = AppUtils.getVersionName(ctx);
        version.setText(versionName);

        // underline privacy policy text
        TextView policy;

        SpannableString spannable;
        // Html.fromHtml with a mode flag exists from API 24. Older releases use the
        // single-argument form, which parses the same way as the legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannable = new SpannableString(Html.fromHtml(FormattedStrings.format("privacy_policy"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            spannable = new SpannableString(Html.fromHtml(FormattedStrings.format("privacy_policy")));
        }
        // The underline covers the whole converted text, from index 0 to its length, with no span
        // flags.
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
        policy = vi.findViewById(R.id.privacy_policy);
        policy.setText(spannable);
        policy.setOnClickListener(new OpenPrivacyPolicyListener(this));

        // button for changing display language
        Button editLanguage = vi.findViewById(R.id.language);
        editLanguage.setText(FormattedStrings.format("change_language"));
        // The language button is always made visible, unlike the sign-out button below.
        editLanguage.setOnClickListener(new SortMenuClickListener(this));
        editLanguage.setVisibility(View.VISIBLE);

        // sign out button for login types 2 and 3 with an open session
        ParcelData license = DataLoader.login;
        boolean sysAuth = false;
        // With no login, both flags stay false and the sign-out button is left as inflated.
        if (license != null) {
            sysAuth = (license.version == 2);
        }
        boolean impAuth = false;
        if (license != null) {
            impAuth = (license.version == 3);
        }
        // Example: version 2 with a session key sets sysAuth and shows the button, while version 3
        // without a session key leaves it untouched.
        if ((sysAuth || impAuth) && DataLoader.sessionKey != null) {
            Button signOutButton = vi.findViewById(R.id.sign_out_button);
            signOutButton.setText(FormattedStrings.format("action_sign_out"));
            signOutButton.setOnClickListener(new SignOutClickListener(this));
            signOutButton.setVisibility(View.VISIBLE);
        }

        // remove licence button, labelled sign out for login type 0
        Button removeButton = vi.findViewById(R.id.remove_licence_button);
        String label;
        license = DataLoader.login;
        // Only login type 0 labels this button as sign out; every other type, and a null login,
        // gets the remove-licence label.
        if (license != null) {
            if (license.version == 0) {
                label = FormattedStrings.format("action_sign_out");
            } else {
                label = FormattedStrings.format("action_remove_licence");
            }
        } else {
            label = FormattedStrings.format("action_remove_licence");
        }
        removeButton.setText(label);
        removeButton.setOnClickListener(new RemoveLicenceClickListener(this));

        return vi;
    }

    /**
     * clearAll true wipes every LOGIN_DATA entry and the licence in DataLoader.login, while false
     * removes only the stored session token. Both paths clear the session key and all cached data.
     * The fragment must be attached, because requireContext throws otherwise, both here and inside
     * the callback.
     */
    public final void signOut(final boolean clearAll) {
        // show progress
        Context prog = requireContext();
        String format = FormattedStrings.format("loading");
        // Each call creates a new dialog and replaces any earlier one, so loadingDialog refers to
        // the latest sign-out.
        loadingDialog = new ProgressDialog(prog, format);
        Objects.requireNonNull(loadingDialog);
        loadingDialog.show();

        Context base = requireContext();
        StatusRequest task = new StatusRequest(base);

        // Runs only when the StatusRequest invokes completionCallback. It returns kotlin.Unit
        // because the field has a Kotlin function type returning Unit.
        task.completionCallback = () -> {
            if (clearAll) {
                // clear stored login data and licence
                Context ctx = requireContext();
                SharedPreferences sh = ctx
                        .getSharedPreferences("LOGIN_DATA",
                                android.content.Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sh.edit();
                editor.clear();
                editor.apply();

                DataLoader.sessionKey = null;
                DataLoader.login = null;
            } else {
                // only sign out session
                Context ctx = requireContext();
                SharedPreferences sh = ctx
                        .getSharedPreferences("LOGIN_DATA",
                                android.content.Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sh.edit();
                editor.remove("SessionToken");
                editor.apply();

                DataLoader.sessionKey = null;
            }

            // Everything below runs on both paths. requireContext throws IllegalStateException if
            // the fragment was detached before the request completed.
            Context ctx = requireContext();

            // clear settings
            File file = new File(StorageFiles.primaryFile,
                    "SettingsList");
            // File.delete reports most failures by returning false rather than throwing. The catch
            // only logs exceptions such as SecurityException, and the remaining files are still
            // handled.
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception error) {
                    AppLogger.logException(ctx, error);
                }
            }

            // clear system languages
            file = new File(StorageFiles.primaryFile, "LanguagesList");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception error) {
                    AppLogger.logException(ctx, error);
                }
            }

            // clear workflow definitions
            file = new File(StorageFiles.primaryFile,
                    "WorkflowDefinitionsList");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception error) {
                    AppLogger.logException(ctx, error);
                }
            }

            // clear units
            file = new File(StorageFiles.primaryFile, "UnitsList");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception error) {
                    AppLogger.logException(ctx, error);
                }
            }

            // clear document types
            file = new File(StorageFiles.primaryFile,
                    "DocTypesList");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception error) {
                    AppLogger.logException(ctx, error);
                }
            }

            // clear order detail
            file = new File(StorageFiles.primaryFile, "OrderDetail");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception error) {
                    AppLogger.logException(ctx, error);
                }
            }

            // clear user messages
            file = new File(StorageFiles.primaryFile,
                    "UserMessagesList");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception error) {
                    AppLogger.logException(ctx, error);
                }
            }

            // clear orders list
            file = new File(StorageFiles.primaryFile, "OrdersList");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception error) {
                    AppLogger.logException(ctx, error);
                }
            }

            // clear start info
            file = new File(StorageFiles.primaryFile, "StartInfo");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception error) {
                    AppLogger.logException(ctx, error);
                }
            }

            // reset global field variables
            DataLoader.settings = new Settings2();
            DataLoader.languages = new LanguageList();
            DataLoader.workflows = new WorkflowDefinitionList();
            DataLoader.units = new UnitList();
            DataLoader.docTypes = new DocTypeList();
            DataLoader.mainContent = new MessageBundle();
            DataLoader.userMessages = new UserMessageList();
            DataLoader.orders = new OrderList();
            DataLoader.orderDetail = new OrderDetail();
            DataLoader.dataHash = 0;

            // clear cached data
            ctx = requireContext();
            // The whole DATA preferences file is cleared, while LOGIN_DATA was handled above
            // according to clearAll.
            SharedPreferences sh = ctx
                    .getSharedPreferences("DATA",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();
            editor.clear();
            editor.apply();

            // go back to the login screen
            Intent intent = new Intent(getContext(), LoginActivity.class);
            // All clearing finishes before LoginActivity starts, and the clear-task flags drop the
            // current stack so back does not lead to settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }

            // run follow-up on the UI thread
            activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ProfileRefreshRunnable(SettingsFragment.this));
            }

            return kotlin.Unit.INSTANCE;
        };

        // The StatusRequest runs through SignOutTask on a separate thread, off the calling thread,
        // and signOut returns right after starting it.
        SignOutTask completion = new SignOutTask(task);
        new Thread(completion).start();
    }
}
