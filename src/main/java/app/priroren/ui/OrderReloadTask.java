package app.priroren.ui;

/**
 * Helper class to hide the loading dialog of the login screen
 */
public final class OrderReloadTask implements Runnable {

	public final LoginFragment owner;

	public OrderReloadTask(LoginFragment fragment){
		super();

		this.owner = fragment;
	}

	/**
	 * Touches the loading dialog, so it is meant to be posted to the UI thread.
	 */
	@Override
	public void run() {
		// hide progressbar
		this.owner.loadingDialog.hide();
	}
}
