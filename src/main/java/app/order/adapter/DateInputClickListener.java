/*
 * Turns a click on a date input row into a call on the adapter's listener. The row's position is
 * read when the click happens, not when it was bound, so it stays right after items are inserted,
 * removed or moved.
 */
package app.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DateInputClickListener implements View.OnClickListener
{
	public final OrderDetailAdapter.DateInputHolder holder;
	public final OrderDetailAdapter adapter;

	@Override
	public final void onClick(View view)
	{
		OrderDetailAdapter.DateInputHolder h = this.holder;
		OrderDetailAdapter owner = this.adapter;
		int pos = h.getAdapterPosition();

		// NO_POSITION means the holder is unbound or its item is being removed, so the click is
		// dropped.
		if (pos != RecyclerView.NO_POSITION)
		{
			// The adapter's listener is read on every click, so one set after the holders were
			// created still receives clicks. When it is null, the click is dropped.
			OrderDetailAdapter.OnItemActionListener listener = owner.listener;
			if (listener != null)
			{
				// A plain click is reported as onItemLongClick, with the date field as the view.
				listener.onItemLongClick(h.inputField, pos);
			}
		}
	}

	public DateInputClickListener(OrderDetailAdapter.DateInputHolder holder, OrderDetailAdapter adapter)
	{
		this.holder = holder;
		this.adapter = adapter;
	}
}
