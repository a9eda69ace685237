package app.priroren.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvizo.v6online.R;

/**
 * Opens SettingsFragment in main_fragment with tag SETTINGS, which is also passed to
 * addToBackStack(). It uses the same four animations as the message detail.
 */
public final class OpenSettingsClickListener implements View.OnClickListener {
    public final LoginScreenFragment owner;

    public OpenSettingsClickListener(LoginScreenFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.owner;
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.main_fragment, new SettingsFragment(), "SETTINGS");
        transaction.addToBackStack("SETTINGS");
        transaction.commit();
    }
}
