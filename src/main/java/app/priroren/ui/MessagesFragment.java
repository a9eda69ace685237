/*
 * Shows the entries of the static userMessage group in a RecyclerView with a text field and a send
 * button. The list stays current through a local "refreshed" broadcast that is registered in
 * onStart and unregistered in onStop. Scrolling marks visible messages read through
 * ReadMarkingScrollListener, which itself broadcasts "refreshed", and MessagesUpdater then rebinds
 * the adapter on the UI thread. refresh moves one group to the front of DataLoader.userMessages
 * and asks a child UserMessagesFragment to redraw.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import com.renvizo.v6online.R;

import app.core.DataLoader;
import app.core.FormattedStrings;
import app.order.adapter.MessageAdapter;
import app.callback.StateListener;
import app.model.PositionGroup;

public final class MessagesFragment extends Fragment implements StateListener {
   /**
    * Shared across instances; onCreateView dereferences it, so it must be non-null before the view
    * is created.
    */
   public static PositionGroup userMessage;
   /**
    * The adapter and the two view fields are assigned only when userMessage has entries; otherwise
    * they stay null.
    */
   public MessageAdapter adapter;
   public RecyclerView messagesView;
   public TextView messageText;
   public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(@NonNull Context context, @NonNull Intent intent) {
         if ("refreshed".equals(intent.getAction())) {
            Activity activity = MessagesFragment.this.getActivity();
            if (activity != null) {
               // The adapter update is posted to the UI thread, and it is skipped when the
               // fragment has no activity.
               activity.runOnUiThread(new MessagesUpdater(MessagesFragment.this));
            }
         }

      }
   };

   /**
    * Moves the given group to sortOrder 0 and shifts each group ahead of it back by one. This
    * assumes the list is sorted ascending: the loop stops at the first group whose order is at
    * least the message's. Example: orders 0,1,2,3 with the message at 2 give 1,2,0,3, which sort
    * to message, old 0, old 1, old 3.
    */
   public final void refresh(PositionGroup message) {
      int sortOrder = message.sortOrder;
      ArrayList messages = DataLoader.userMessages;
      // shift the groups in front of the message back by one
      for (PositionGroup group : (ArrayList<PositionGroup>) messages) {
         int groupOrder = group.sortOrder;
         if (groupOrder >= sortOrder) {
            break;
         }
         groupOrder++;
         group.sortOrder = groupOrder;
      }

      message.sortOrder = 0;
      // Sorting uses PositionGroup's natural ordering, which restores list order after the
      // renumbering.
      Collections.sort(messages);
      Fragment found = this.getChildFragmentManager().findFragmentByTag("USER_MESSAGES");
      UserMessagesFragment fragment;
      if (found instanceof UserMessagesFragment) {
         fragment = (UserMessagesFragment) found;
      } else {
         fragment = null;
      }

      // The redraw happens only when the child fragment exists under the "USER_MESSAGES" tag and
      // reports isReady.
      if (fragment != null && fragment.isReady()) {
         Activity activity = fragment.getActivity();
         if (activity != null) {
            activity.runOnUiThread(new RefreshMessagesRunnable(fragment));
         }
      }
   }

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View vi = inflater.inflate(R.layout.fragment_messages, container, false);
      // With an empty group the bare layout is returned, and no list, text field or send listener
      // is set up.
      if (userMessage.entries.size() > 0) {
         this.adapter = new MessageAdapter(userMessage);
         Context context = inflater.getContext();
         LinearLayoutManager manager = new LinearLayoutManager(context);
         this.messagesView = (RecyclerView) vi.findViewById(R.id.messages);
         // The scroll listener gets the same manager that lays out the list, so the visible
         // positions it reads match what is shown.
         this.messagesView.addOnScrollListener(new ReadMarkingScrollListener(manager, this));
         this.messagesView.setLayoutManager(manager);
         this.messagesView.setAdapter(this.adapter);
         this.messagesView.setVisibility(View.VISIBLE);
         // This runs after the adapter is attached; scrollToLatest posts to the view, so the
         // scroll happens after layout.
         this.scrollToLatest();
         this.messageText = (TextView) vi.findViewById(R.id.message_text);
         this.messageText.setHint(FormattedStrings.format("message"));
         ((ImageView) vi.findViewById(R.id.send_button)).setOnClickListener(new SendMessageClickListener(this));
      }

      return vi;
   }

   @Override
   public void onStop() {
      super.onStop();
      // This pairs with the registration in onStart, so broadcasts reach the fragment only while
      // it is started.
      LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.refreshReceiver);
   }

   public final void scrollToLatest() {
      this.messagesView.post(new ScrollToLastRunnable(this));
   }

   @Override
   public void onStart() {
      super.onStart();
      LocalBroadcastManager.getInstance(this.requireContext()).registerReceiver(this.refreshReceiver, new IntentFilter("refreshed"));
   }

   @Override
   public void onStateChanged(boolean active) {
      // The fragment scrolls only on becoming active; deactivation does nothing.
      if (active) {
         this.scrollToLatest();
      }

   }
}
