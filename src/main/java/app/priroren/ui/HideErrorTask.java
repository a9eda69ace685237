package app.priroren.ui;

import android.view.View;

/*
 * Helper class to hide the login error text on the UI thread.
 */
public final class HideErrorTask implements Runnable{
	public final LoginFragment owner;

	public HideErrorTask(LoginFragment fragment){
		super();

		this.owner = fragment;
	}

	/**
	 * INVISIBLE keeps the error text's space, so the layout does not shift when it is hidden.
	 */
	@Override
	public void run(){
		// Hide login error
		owner.errorText.setVisibility(View.INVISIBLE);
	}

}
