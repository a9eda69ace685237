/*
 * Rebinds the fragment's adapter to the current static userMessage group and redraws the whole
 * list; it is posted to the UI thread when a "refreshed" broadcast arrives.
 */
package app.priroren.ui;

import app.order.adapter.MessageAdapter;

public final class MessagesUpdater implements Runnable {
   public final MessagesFragment fragment;

   public MessagesUpdater(MessagesFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      MessageAdapter adapter = this.fragment.adapter;
      adapter.setGroup(MessagesFragment.userMessage);
      adapter.notifyDataSetChanged();
   }
}
