/*
 * Runnable that writes a message into a LicenceFragment's errorText view and then makes that view
 * visible. It changes views, so it must run on the UI thread.
 */
package app.priroren.ui;

import android.view.View;
import android.widget.TextView;

public final class ShowUnitErrorRunnable implements Runnable {
    public final LicenceFragment fragment;
    public final String errorMessage;
    public ShowUnitErrorRunnable(LicenceFragment f, String msg) {
        this.fragment = f;
        this.errorMessage = msg;
    }
    @Override
    public final void run() {
        LicenceFragment f = this.fragment;
        String msg = this.errorMessage;
        
        TextView text = f.errorText;
        text.setText(msg);
        text = f.errorText;
        text.setVisibility(View.VISIBLE);
    }
}
