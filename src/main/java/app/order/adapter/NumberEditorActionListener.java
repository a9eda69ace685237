/*
 * Forwards the soft keyboard's editor action from a number field to its holder, whose
 * moveFocusOnAction decides whether focus moves on and whether the action counts as consumed.
 */
package app.order.adapter;

import android.view.KeyEvent;
import android.widget.TextView;

public final class NumberEditorActionListener implements TextView.OnEditorActionListener
{
	/**
	 * The holder is fixed at construction, so each listener belongs to exactly one number holder.
	 */
	public final OrderDetailAdapter.NumberInputHolder holder;

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
	{
		OrderDetailAdapter.BaseInputHolder h = this.holder;
		// The value holder uses the shared InputHolder focus logic. The result tells the TextView
		// whether the action was consumed.
		return h.moveFocusOnAction(textView, actionId);
	}

	public NumberEditorActionListener(OrderDetailAdapter.NumberInputHolder holder)
	{
		this.holder = holder;
	}
}
