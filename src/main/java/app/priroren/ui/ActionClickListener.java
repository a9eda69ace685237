/*
 * Forwards any click on the view it is attached to into the owning login fragment's attemptLogin.
 */
package app.priroren.ui;

import android.view.View;

/*
 * Click listener: Click on Login-button
 */
public final class ActionClickListener implements View.OnClickListener {

	/**
	 * Fixed at construction, so every click reaches this same fragment.
	 */
	public final LoginFragment owner;

	public ActionClickListener(LoginFragment fragment){
		super();

		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		this.owner.attemptLogin();
	}

}
