/*
 * Runnable that puts a message into a LoginFragment's errorText view and makes it visible. Because
 * it changes views, it has to run on the UI thread.
 */
package app.priroren.ui;

import android.view.View;
import android.widget.TextView;

public final class ShowErrorRunnable implements Runnable {
    public final LoginFragment fragment;
    public final String errorMessage;
    public ShowErrorRunnable(LoginFragment f, String msg) {
        this.fragment = f;
        this.errorMessage = msg;
    }
    @Override
    public final void run() {
        LoginFragment f = this.fragment;
        String msg = this.errorMessage;
        
        TextView text = f.errorText;
        text.setText(msg);
        text = f.errorText;
        text.setVisibility(View.VISIBLE);
    }
}
