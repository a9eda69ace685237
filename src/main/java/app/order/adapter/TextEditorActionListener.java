/*
 * Routes an editor action from a text field to its TextInputHolder's moveFocusOnAction, declared
 * on BaseInputHolder. That method's return value tells the framework whether the action was
 * consumed.
 */
package app.order.adapter;

import android.view.KeyEvent;
import android.widget.TextView;

public final class TextEditorActionListener implements TextView.OnEditorActionListener
{
	public final OrderDetailAdapter.TextInputHolder holder;

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
	{
		OrderDetailAdapter.BaseInputHolder h = this.holder;
		return h.moveFocusOnAction(textView, actionId);
	}

	public TextEditorActionListener(OrderDetailAdapter.TextInputHolder holder)
	{
		this.holder = holder;
	}
}
