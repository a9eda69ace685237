/*
 * Forwards the soft keyboard's editor action from a date field to its holder, whose
 * moveFocusOnAction decides whether focus moves and whether the action counts as consumed.
 */
package app.order.adapter;

import android.view.KeyEvent;
import android.widget.TextView;

public final class DateEditorActionListener implements TextView.OnEditorActionListener
{
	/**
	 * The holder is fixed at construction, so each listener serves exactly one date holder.
	 */
	public final OrderDetailAdapter.DateInputHolder holder;

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
	{
		OrderDetailAdapter.BaseInputHolder h = holder;
		// Focus handling is shared in InputHolder. The result tells the TextView whether the
		// action was consumed.
		return h.moveFocusOnAction(textView, actionId);
	}

	public DateEditorActionListener(OrderDetailAdapter.DateInputHolder holder)
	{
		this.holder = holder;
	}
}
