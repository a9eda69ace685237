/*
 * View click handler for an ErrorDialogFragment that calls resetState() and then retry(), in that
 * order, on every click.
 */
package app.priroren.ui;

import android.view.View;

public final class LoginButtonClickListener implements View.OnClickListener {
    public final ErrorDialogFragment owner;

    public LoginButtonClickListener(ErrorDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ErrorDialogFragment owner = this.owner;
        owner.resetState();
        owner.retry();
    }
}
