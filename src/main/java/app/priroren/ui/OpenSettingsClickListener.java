package app.priroren.ui;

import android.view.View;

import com.renvizo.v6online.R;

/**
 * Opens SettingsFragment in main_fragment with tag SETTINGS, which is also passed to c(). It uses
 * the same four animations as the message detail.
 */
public final class OpenSettingsClickListener implements View.OnClickListener {
    public final LoginScreenFragment owner;

    public OpenSettingsClickListener(LoginScreenFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        a.k.b.m fragment = this.owner;
        a.k.b.e0 fragmentManager = fragment.v();
        a.k.b.a transaction = new a.k.b.a(fragmentManager);
        transaction.f(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.e(R.id.main_fragment, new SettingsFragment(), "SETTINGS");
        transaction.c("SETTINGS");
        transaction.h();
    }
}
