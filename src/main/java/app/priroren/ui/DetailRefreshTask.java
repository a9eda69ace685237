package app.priroren.ui;

/**
 * Helper class to refresh order details after update
 */
public final class DetailRefreshTask implements Runnable {

	public final PriroRenFragment owner;

	public DetailRefreshTask(PriroRenFragment fragment){
		super();

		this.owner = fragment;
	}

	/**
	 * Notifies the adapter, so it is meant to be posted to the UI thread.
	 */
	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}

}
