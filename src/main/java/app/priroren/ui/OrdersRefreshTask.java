/*
 * Makes the owning order list's adapter rebind every row; the adapter exists only after that
 * fragment's onCreateView.
 */
package app.priroren.ui;

/**
 * Inform order list adapter after update
 */
public final class OrdersRefreshTask implements Runnable{
	public final OrdersFragment owner;

	public OrdersRefreshTask(OrdersFragment fragment){
		super();

		this.owner = fragment;
	}

	@Override
	public void run() {
		this.owner.adapter.notifyDataSetChanged();
	}
}
