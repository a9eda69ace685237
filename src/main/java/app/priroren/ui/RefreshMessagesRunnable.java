/*
 * Updates the message list screen after a refresh broadcast: it tells the adapter that its data
 * changed, then switches between the RecyclerView and the info text depending on whether
 * UserMessagesFragment's message list is empty. It changes views, so UserMessagesFragment posts it
 * to the UI thread.
 */
package app.priroren.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class RefreshMessagesRunnable implements Runnable {
    public final UserMessagesFragment owner;

    public RefreshMessagesRunnable(UserMessagesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        UserMessagesFragment owner = this.owner;
        RecyclerView.Adapter adapter = owner.adapter;
        // Rebinds the rows from the adapter; it runs whether or not the list is empty, and before
        // the visibility switch below.
        adapter.notifyDataSetChanged();
        ArrayList messagesList = owner.messagesList;
        // Show the list when there are messages, otherwise the info text
        if (!messagesList.isEmpty()) {
            TextView infoText = owner.infoText;
            infoText.setVisibility(View.INVISIBLE);
            RecyclerView recyclerView = owner.recyclerView;
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            RecyclerView recyclerView = owner.recyclerView;
            recyclerView.setVisibility(View.INVISIBLE);
            TextView infoText = owner.infoText;
            infoText.setVisibility(View.VISIBLE);
        }
    }
}
