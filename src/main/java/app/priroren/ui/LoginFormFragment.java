/*
 * Inflates the login layout and, in the same call, fills its main_content_fragment container with
 * the licence screen, the user-data login form, or both stacked. The choice uses three inputs: the
 * activity's errorCode, whether the launching intent's data URI carries a "licence" query
 * parameter, and the version of the stored DataLoader.login record. Every branch commits its
 * transaction or transactions before returning the inflated view, so the container's contents are
 * decided while this view is being created.
 */
package app.priroren.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.DataLoader;
import app.core.ParcelData;
import com.renvizo.v6online.R;
import com.renvizo.v6online.activities.LoginActivity;

public final class LoginFormFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // The cast requires the host to be a LoginActivity, or it throws ClassCastException.
        // errorCode reaches the shown fragment as the "ERROR" argument in every branch except the
        // errorCode 2117 one.
        int errorCode = ((LoginActivity) requireActivity()).errorCode;

        Intent intent = requireActivity().getIntent();
        // Either the intent or its data may be null; then licenceFromIntent stays null and control
        // falls through to the stored-record check below.
        Uri data = intent == null ? null : intent.getData();
        String licenceFromIntent = data == null ? null : data.getQueryParameter("licence");
        if (data != null) {
            data.getQueryParameter("user");
        }
        if (data != null) {
            data.getQueryParameter("password");
        }

        FragmentTransaction transaction;
        if (licenceFromIntent != null) {
            // With a licence in the URI, errorCode 2117 always shows the licence screen and then
            // the login form, with no ERROR argument. Any other code depends on the stored
            // record's version.
            if (errorCode != 2117) {
                // a licence is already stored
                ParcelData login = DataLoader.login;
                // Versions 1, 2 and 3 take the stacked path; a null record or any other version,
                // e.g. 0, shows only the licence screen with the error code.
                if (login != null && (login.version == 1 || login.version == 2 || login.version == 3)) {
                    // show the licence fragment, then the login form on top of it
                    LicenceFragment licenceFragment = new LicenceFragment();
                    // Two transactions: the first puts the licence screen in place without a back
                    // stack entry, and the second replaces it with the login form under the back
                    // stack name "USERDATA", so popping the back stack brings the licence screen
                    // back.
                    FragmentTransaction ft = requireFragmentManager().beginTransaction();
                    ft.replace(R.id.main_content_fragment, licenceFragment, null);
                    ft.commit();
                    Fragment fragment = new LoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("ERROR", errorCode);
                    fragment.setArguments(bundle);
                    transaction = requireFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(
                            R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right);
                    transaction.replace(R.id.main_content_fragment, fragment, null);
                    transaction.addToBackStack("USERDATA");
                    transaction.commit();
                    // Returns here because both transactions are already committed; falling
                    // through would reach the shared commit below with this branch's transaction a
                    // second time.
                    return view;
                }
                Fragment fragment = new LicenceFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("ERROR", errorCode);
                fragment.setArguments(bundle);
                transaction = requireFragmentManager().beginTransaction();
                transaction.replace(R.id.main_content_fragment, fragment, null);
            } else {
                LicenceFragment licenceFragment = new LicenceFragment();
                FragmentTransaction ft = requireFragmentManager().beginTransaction();
                ft.replace(R.id.main_content_fragment, licenceFragment, null);
                ft.commit();
                LoginFragment fragment = new LoginFragment();
                transaction = requireFragmentManager().beginTransaction();
                transaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.main_content_fragment, fragment, null);
                transaction.addToBackStack("USERDATA");
            }
            transaction.commit();
            return view;
        }

        // check existing licence
        ParcelData login = DataLoader.login;
        // Without a licence in the URI, only versions 2 and 3 go straight to the login form. A
        // null record or any other version, including 1, shows the licence screen, so version 1 is
        // handled differently here than in the URI path above.
        boolean isSpecialKey = (login != null && login.version == 2) || (login != null && login.version == 3);
        if (!isSpecialKey) {
            Fragment fragment = new LicenceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("ERROR", errorCode);
            fragment.setArguments(bundle);
            transaction = requireFragmentManager().beginTransaction();
            // The tags "LICENCE" and "USERDATA" let the shown fragment be found with
            // findFragmentByTag; neither transaction in this part adds a back stack entry.
            transaction.replace(R.id.main_content_fragment, fragment, "LICENCE");
        } else {
            // load login form
            Fragment fragment = new LoginFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("ERROR", errorCode);
            fragment.setArguments(bundle);
            transaction = requireFragmentManager().beginTransaction();
            transaction.replace(R.id.main_content_fragment, fragment, "USERDATA");
        }
        transaction.commit();
        return view;
    }
}
