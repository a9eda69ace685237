package app.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OrderStatusClickListener implements View.OnClickListener
{
	public final OrderStatusAdapter.ItemHolder holder;
	public final OrderStatusAdapter adapter;

	@Override
	public final void onClick(View view)
	{
		RecyclerView.ViewHolder h = this.holder;
		OrderStatusAdapter owner = this.adapter;
		// the first row has no entry in orderStatuses
		int pos = h.getAdapterPosition() - 1;

		// Row 0 gives -1 and NO_POSITION gives -2, so both are skipped. Row 3 maps to orderStatuses
		// entry 2.
		if (pos >= 0)
		{
			OrderGroup entry = owner.orderData.orderStatuses.get(pos);
			// The callback is read per click and may be null.
			Function1<? super OrderGroup, Unit> onItemClick = owner.onItemClick;

			if (onItemClick != null)
			{
				onItemClick.invoke(entry);
			}
		}
	}

	public OrderStatusClickListener(OrderStatusAdapter.ItemHolder holder, OrderStatusAdapter adapter)
	{
		this.holder = holder;
		this.adapter = adapter;
	}
}
