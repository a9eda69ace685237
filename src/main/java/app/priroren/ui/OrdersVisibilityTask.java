package app.priroren.ui;

import android.view.View;

import app.core.DataLoader;

/**
 * Inform order list adapter after update, and show either the
 * list of orders or the empty list text
 */
public final class OrdersVisibilityTask implements Runnable{
	public final OrdersFragment owner;

	public OrdersVisibilityTask(OrdersFragment fragment){
		super();

		this.owner = fragment;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
		// Exactly one of the list and the info text ends up visible. INVISIBLE keeps the hidden
		// view's layout space, unlike GONE.
		if(!DataLoader.instance.orders.isEmpty()){
			this.owner.infoText.setVisibility(View.INVISIBLE);
			this.owner.orders.setVisibility(View.VISIBLE);
		} else {
			this.owner.orders.setVisibility(View.INVISIBLE);
			this.owner.infoText.setVisibility(View.VISIBLE);
		}
	}
}
