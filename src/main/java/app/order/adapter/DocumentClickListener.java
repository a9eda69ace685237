/*
 * Turns a click on a document row into onItemClick on the adapter's listener. The position is
 * taken from the holder at click time, so it matches the item's current place in the list.
 */
package app.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DocumentClickListener implements View.OnClickListener
{
	public final OrderDetailAdapter.DocumentHolder holder;
	public final OrderDetailAdapter adapter;

	@Override
	public final void onClick(View view)
	{
		OrderDetailAdapter.DocumentHolder h = this.holder;
		OrderDetailAdapter owner = this.adapter;
		int pos = h.getAdapterPosition();

		// Clicks on a holder with no adapter position are ignored.
		if (pos != RecyclerView.NO_POSITION)
		{
			// The listener is read from the adapter on each click, so a listener set or cleared
			// later takes effect at once. When it is null, nothing happens.
			OrderDetailAdapter.OnItemActionListener listener = owner.listener;
			if (listener != null)
			{
				// The document button is reported as the view, whichever view was clicked.
				listener.onItemClick(h.documentButton, pos);
			}
		}
	}

	public DocumentClickListener(OrderDetailAdapter.DocumentHolder holder, OrderDetailAdapter adapter)
	{
		this.holder = holder;
		this.adapter = adapter;
	}
}
