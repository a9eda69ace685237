package app.priroren.ui;

/**
 * Helper class to hide the loading dialog of the licence screen
 */
public final class OwnerReloadTask implements Runnable {

	public final LicenceFragment owner;

	public OwnerReloadTask(LicenceFragment fragment){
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
