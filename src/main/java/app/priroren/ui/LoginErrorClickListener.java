/*
 * Dialog button handler that does the same as LoginButtonClickListener: for any button, whatever
 * the which value, it calls resetState() and then retry().
 */
package app.priroren.ui;

import android.content.DialogInterface;

public final class LoginErrorClickListener implements DialogInterface.OnClickListener {
    public final ErrorDialogFragment owner;

    public LoginErrorClickListener(ErrorDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ErrorDialogFragment owner = this.owner;
        owner.resetState();
        owner.retry();
    }
}
