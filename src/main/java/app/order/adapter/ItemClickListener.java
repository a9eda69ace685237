/*
 * Turns a click on an OrdersAdapter row into a call of the adapter's onItemClick callback. The
 * callback receives the Dialog at the row's current adapter position.
 */
package app.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ItemClickListener implements View.OnClickListener
{
	public final OrdersAdapter.OrderHolder holder;
	public final OrdersAdapter adapter;

	@Override
	public final void onClick(View view)
	{
		RecyclerView.ViewHolder h = this.holder;
		OrdersAdapter owner = this.adapter;
		int pos = h.getAdapterPosition();

		// getAdapterPosition gives NO_POSITION while the holder is unbound or its position is
		// pending, so the click is dropped instead of reading orders at -1.
		if (pos != RecyclerView.NO_POSITION)
		{
			Dialog p = owner.orders.get(pos);
			Function1<? super Dialog, Unit> onItemClick = owner.onItemClick;

			if (onItemClick != null)
			{
				onItemClick.invoke(p);
			}
		}
	}

	public ItemClickListener(OrdersAdapter.OrderHolder holder, OrdersAdapter adapter)
	{
		this.holder = holder;
		this.adapter = adapter;
	}
}
