/*
 * Turns a click on a UserMessagesAdapter row into a call of the adapter's onMessageClick callback.
 * The callback receives the PositionGroup at that row's current adapter position; nothing happens
 * when no callback is set.
 */
package app.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PositionGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MessageClickListener implements View.OnClickListener
{
	public final UserMessagesAdapter.MessageHolder holder;
	public final UserMessagesAdapter adapter;

	@Override
	public final void onClick(View view)
	{
		RecyclerView.ViewHolder h = this.holder;
		UserMessagesAdapter owner = this.adapter;
		int pos = h.getAdapterPosition();

		// A holder that is unbound or pending layout reports NO_POSITION, and such clicks are
		// ignored rather than indexing messages with -1.
		if (pos != RecyclerView.NO_POSITION)
		{
			PositionGroup p = owner.messages.get(pos);
			Function1<? super PositionGroup, Unit> onMessageClick = owner.onMessageClick;

			if (onMessageClick != null)
			{
				onMessageClick.invoke(p);
			}
		}
	}

	public MessageClickListener(UserMessagesAdapter.MessageHolder holder, UserMessagesAdapter adapter)
	{
		this.holder = holder;
		this.adapter = adapter;
	}
}
