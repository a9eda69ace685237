/*
 * Opens the settings screen by replacing the content in main_content_fragment with a
 * SettingsFragment tagged SETTINGS. It uses slide animations and adds a SETTINGS back-stack entry,
 * so Back returns to the previous screen. Afterwards it asks the host MainActivity to refresh.
 */
package app.priroren.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvizo.v6online.R;
import com.renvizo.v6online.activities.MainActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final MainContentFragment fragment;

    public SettingsClickListener(MainContentFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override public final void onClick(View view) {
        Fragment fragment = this.fragment;
        FragmentManager mgr = fragment.getParentFragmentManager();
        FragmentTransaction fragmentTransaction = mgr.beginTransaction();

        fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
        );
        fragmentTransaction.replace(R.id.main_content_fragment, new SettingsFragment(), "SETTINGS");
        fragmentTransaction.addToBackStack("SETTINGS");
        fragmentTransaction.commit();

        // commit only schedules the transaction, so the refresh can run before SettingsFragment is
        // attached; the cast requires the host to be MainActivity.
        FragmentActivity activity = fragment.requireActivity();
        ((MainActivity)activity).refreshOnUiThread();
    }
}
