/*
 * A click handler for the settings screen that opens a fixed PDF address through an ACTION_VIEW
 * intent, so the system picks the app that displays it.
 */
package app.priroren.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class OpenPrivacyPolicyListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public OpenPrivacyPolicyListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("https://privacy.example/downloads/DSGVO_App.pdf")));
    }
}
