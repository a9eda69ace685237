/*
 * Dialog button handler that only calls retry() on its ErrorDialogFragment, without the
 * resetState() call the login listeners make first.
 */
package app.priroren.ui;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final ErrorDialogFragment owner;

    public RetryClickListener(ErrorDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.retry();
    }
}
