/*
 * Confirms a cancellation by calling cancelOrder on the owning fragment when the dialog button is
 * pressed.
 */
package app.priroren.ui;

import android.content.DialogInterface;

/**
 * Listener for confirmation of Cancellation
 */
public final class CancelConfirmListener implements DialogInterface.OnClickListener {
	public final CancelOrderFragment owner;

	public CancelConfirmListener(CancelOrderFragment fragment){
		super();

		this.owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked, so every button wired to this listener cancels.
		this.owner.cancelOrder();
	}
}
