/*
 * Shows one conversation as a RecyclerView list of message rows, with date separator rows between
 * them. setGroup flattens the conversation's entries into listData, one MessageItem per row; each
 * item holds a view type and either a Date or a Message. It puts a separator first and another
 * wherever DateUtils.diffDays reports a positive gap from the last separator. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all read that list, so the stored type picks both the
 * layout and the cast of the data. addMessage appends to the same list and sends no change
 * notification itself.
 */
package app.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.format.AppUtils;
import app.model.Message;
import app.model.PositionGroup;

import com.renvizo.v6online.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import util.dates.DateUtils;

// View types: 0 = received message, 1 = sent message, 2 = date separator
public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Replaced by setGroup, grown by addMessage, and returned as-is by getItemList.
	 */
	public List<MessageItem> listData;
	public final PositionGroup conversation;
	/**
	 * Renders each message's sentAt as hours and minutes in the device's default locale.
	 */
	public final SimpleDateFormat timeFormat;

	public MessageAdapter(PositionGroup conversation)
	{
		this.conversation = conversation;
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		// Fills listData before RecyclerView first asks getItemCount, which would fail on a null
		// list.
		setGroup(conversation);
	}

	@Override
	public int getItemCount()
	{
		return listData.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return listData.get(position).type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		switch (viewType)
		{
			case 0:
			{
				View view = inflater.inflate(R.layout.list_item_messages_received, parent, false);
				return new ReceivedMessageViewHolder(view);
			}

			case 1:
			{
				View view = inflater.inflate(R.layout.list_item_messages_sent, parent, false);
				return new SentMessageViewHolder(view);
			}

			// Any view type other than 0 and 1 gets the date layout.
			default:
			{
				View view = inflater.inflate(R.layout.list_item_date, parent, false);
				return new DateViewHolder(view);
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The holder class was chosen from the item's type, so the cast below matches it: a Date
		// for separators, a Message for the two message holders.
		if (holder instanceof DateViewHolder)
		{
			Date date = (Date) listData.get(position).data;
			((DateViewHolder) holder).dateText.setText(AppUtils.formatRelativeDate(date, false, false));
		}
		else if (holder instanceof ReceivedMessageViewHolder)
		{
			Message message = (Message) listData.get(position).data;
			ReceivedMessageViewHolder h = (ReceivedMessageViewHolder) holder;
			h.nameText.setText(conversation.title);
			h.bodyText.setText(message.plainText);
			// A message with no sentAt throws here instead of formatting null.
			h.dateText.setText(timeFormat.format(Objects.requireNonNull(message.sentAt)));
		}
		else if (holder instanceof SentMessageViewHolder)
		{
			Message message = (Message) listData.get(position).data;
			SentMessageViewHolder h = (SentMessageViewHolder) holder;
			h.bodyText.setText(message.plainText);
			h.dateText.setText(timeFormat.format(Objects.requireNonNull(message.sentAt)));
		}
	}

	public final void setGroup(PositionGroup conversation)
	{
		// A fresh list is built, so earlier rows, including ones added by addMessage, are dropped.
		listData = new ArrayList<>();

		// An empty conversation leaves the list empty, with no separator.
		if (conversation.entries.size() > 0)
		{
			// The first message's time seeds both the leading separator and the day comparison.
			Date lastMessageTime = conversation.entries.get(0).sentAt;
			listData.add(new MessageItem(2, Objects.requireNonNull(lastMessageTime)));

			for (Message message : conversation.entries)
			{
				// a new date separator whenever the day changes
				if (DateUtils.diffDays(lastMessageTime, Objects.requireNonNull(message.sentAt)) > 0L)
				{
					// Later messages are now compared with this message's day.
					lastMessageTime = message.sentAt;
					listData.add(new MessageItem(2, Objects.requireNonNull(lastMessageTime)));
				}

				int viewType;
				// An unknown message type throws and leaves listData partly built.
				switch (message.type)
				{
					case 0:
						viewType = 0;
						break;
					case 1:
						viewType = 1;
						break;
					default:
						throw new RuntimeException("Unkown message type!");
				}
				listData.add(new MessageItem(viewType, message));
			}
		}
	}

	public final void addMessage(Message message)
	{
		if (listData.size() > 0)
		{
			// The last row is a Message whenever only setGroup and addMessage built the list,
			// because both end each step with a message row.
			Message lastMessage = (Message) listData.get(listData.size() - 1).data;

			// The new separator is dated now, not by the new message's sentAt.
			if (DateUtils.diffDays(new Date(), Objects.requireNonNull(lastMessage.sentAt)) > 0L)
			{
				listData.add(new MessageItem(2, new Date()));
			}
		}
		else
		{
			// An empty list gets a separator first, so every message sits under a date.
			listData.add(new MessageItem(2, new Date()));
		}

		int viewType;
		// This uses the same mapping as setGroup; an unknown type throws after a separator may
		// already have been appended.
		switch (message.type)
		{
			case 0:
				viewType = 0;
				break;
			case 1:
				viewType = 1;
				break;
			default:
				throw new RuntimeException("Unkown message type!");
		}
		listData.add(new MessageItem(viewType, message));
	}

	public final List<MessageItem> getItemList()
	{
		return listData;
	}

	public static final class ReceivedMessageViewHolder extends RecyclerView.ViewHolder
	{
		public final TextView nameText;
		public final TextView bodyText;
		public final TextView dateText;

		public ReceivedMessageViewHolder(View view)
		{
			super(view);
			nameText = view.findViewById(R.id.name);
			bodyText = view.findViewById(R.id.message_body);
			dateText = view.findViewById(R.id.date);
		}
	}

	public static final class SentMessageViewHolder extends RecyclerView.ViewHolder
	{
		public final TextView bodyText;
		public final TextView dateText;

		public SentMessageViewHolder(View view)
		{
			super(view);
			bodyText = view.findViewById(R.id.message_body);
			dateText = view.findViewById(R.id.date);
		}
	}

	public static final class DateViewHolder extends RecyclerView.ViewHolder
	{
		public final TextView dateText;

		public DateViewHolder(View view)
		{
			super(view);
			dateText = view.findViewById(R.id.date);
		}
	}

	/**
	 * type is the view type, and it decides what data holds: a Date for 2, a Message for 0 and 1.
	 */
	public static final class MessageItem
	{
		public int type;
		public Object data;

		public MessageItem(int type, Object data)
		{
			this.type = type;
			this.data = data;
		}
	}
}
