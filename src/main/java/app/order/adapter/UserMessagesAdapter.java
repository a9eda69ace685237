/*
 * Lists message groups. Each row shows the group's title and its unread count, and row taps go to
 * MessageClickListener, which is created with the holder and this adapter. The adapter keeps the
 * UserMessageList it was given.
 */
package app.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PositionGroup;
import app.model.UserMessageList;

import com.renvizo.v6online.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The conversations list: one row per message group with its name and its unread count.
 */
public final class UserMessagesAdapter extends RecyclerView.Adapter<UserMessagesAdapter.MessageHolder>
{
	/**
	 * The list given to the constructor itself, so a redraw needs only notifyDataSetChanged.
	 */
	public final List<PositionGroup> messages;
	public Function1<? super PositionGroup, Unit> onMessageClick;

	public UserMessagesAdapter(UserMessageList messages)
	{
		this.messages = messages;
	}

	@Override
	public int getItemCount()
	{
		return messages.size();
	}

	@Override
	public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_usermessages, parent, false);
		MessageHolder holder = new MessageHolder(view);
		view.setOnClickListener(new MessageClickListener(holder, this));
		return holder;
	}

	@Override
	public void onBindViewHolder(MessageHolder holder, int position)
	{
		PositionGroup group = messages.get(position);
		holder.nameText.setText(group.title);
		// The count shows only while there are unread received messages.
		int unread = group.countPending();
		// The text is set even for 0, and the visibility check then hides it. For example,
		// countPending 3 shows "3", while 0 hides the badge on a recycled row that showed a count
		// before.
		holder.countText.setText(String.valueOf(unread));
		holder.countText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	public static final class MessageHolder extends RecyclerView.ViewHolder
	{
		public final TextView nameText;
		public final TextView countText;

		public MessageHolder(View view)
		{
			super(view);
			nameText = view.findViewById(R.id.name);
			countText = view.findViewById(R.id.count);
		}
	}
}
