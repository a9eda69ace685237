/*
 * Passes a click on its view to the owning OrderStAdapter's action listener as a refresh request,
 * and does nothing when no listener is set.
 */
package app.order.adapter;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener
{
	public final OrderStAdapter owner;

	@Override
	public final void onClick(View view)
	{
		OrderStAdapter adapter = this.owner;
		OrderStAdapter.ActionListener actionListener = adapter.actionListener;

		if (actionListener != null)
		{
			actionListener.onRefresh();
		}
	}

	public ActionClickListener(OrderStAdapter owner)
	{
		this.owner = owner;
	}
}
