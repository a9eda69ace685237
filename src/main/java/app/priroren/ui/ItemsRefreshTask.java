/*
 * Makes the order list adapter rebind all rows; OrdersFragment posts it to the UI thread on
 * imageLoaded broadcasts.
 */
package app.priroren.ui;

/**
 * Inform order list adapter after update
 */
public final class ItemsRefreshTask implements Runnable{
	public final OrdersFragment owner;

	public ItemsRefreshTask(OrdersFragment fragment){
		super();

		this.owner = fragment;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
