/*
 * Forwards any click on the view it is attached to into the licence fragment's attemptSignIn,
 * starting sign-in.
 */
package app.priroren.ui;

import android.view.View;

/*
 * Click listener: Click on Submit-button
 */
public final class SubmitClickListener implements View.OnClickListener {

	public final LicenceFragment owner;

	public SubmitClickListener(LicenceFragment fragment){
		super();

		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		this.owner.attemptSignIn();
	}

}
