/*
 * Handles the send action on the messages screen. It turns the typed text into an outgoing
 * Message, adds it to the shared userMessage group and to the list adapter, clears the input, and
 * saves the message store. It then stores a "SendMessage" POST request in RequestDatabase. When a
 * SyncService instance exists, it is acquired before this work and released in a finally block, so
 * the release also happens when a step throws.
 */
package app.priroren.ui;

import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.ApiRequest;
import app.core.AppLogger;
import app.core.DataLoader;
import app.core.SyncService;
import app.format.AppUtils;
import app.model.Message;
import app.model.PositionGroup;
import app.storage.RequestDatabase;

public final class SendMessageClickListener implements View.OnClickListener {
    public final MessagesFragment fragment;

    public SendMessageClickListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        CharSequence text = this.fragment.messageText.getText();
        // Empty input sends nothing and returns before the service is acquired.
        if (text.length() == 0) {
            return;
        }
        SyncService service = SyncService.instance;
        if (service != null) {
            service.acquire();
        }
        try {
            // Every edit to the message store and its save happen while holding userMessages'
            // monitor.
            synchronized (DataLoader.userMessages) {
                Message message = new Message();
                PositionGroup userMessage = MessagesFragment.userMessage;
                // The index is the group's size before the add, e.g. 4 existing entries give index
                // 4, which is the position the message takes in entries.
                message.index = userMessage.entries.size();
                message.type = 1;
                // send time without milliseconds
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Milliseconds are set to zero, e.g. a time ending in .742 seconds ends in .000,
                // so the stored sentAt and the SendAtDT in the request hold the same value.
                calendar.set(Calendar.MILLISECOND, 0);
                message.sentAt = calendar.getTime();
                // The text is read before the field is cleared a few lines later; reversing that
                // order would store an empty message.
                message.plainText = this.fragment.messageText.getText().toString();
                message.statusCode = 2;
                MessagesFragment.userMessage.entries.add(message);
                this.fragment.adapter.addMessage(message);
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.scrollToLatest();
                this.fragment.messageText.setText("");
                this.fragment.refresh(MessagesFragment.userMessage);
                // The save runs inside the synchronized block, so other code locking
                // DataLoader.userMessages never sees an added message that has not been saved.
                DataLoader.userMessages.save(this.fragment.requireContext());

                Context context = this.fragment.requireContext();
                PositionGroup group = MessagesFragment.userMessage;
                int sourceSys = group.sourceSys;
                int sourceId = group.sourceId;
                new ReentrantLock();
                try {
                    // The body nests as {"request":{"Data":{SourceSYS, SourceID, SendAtDT,
                    // MessagePlain}}}.
                    JSONObject data = new JSONObject();
                    data.put("SourceSYS", sourceSys);
                    data.put("SourceID", sourceId);
                    data.put("SendAtDT", AppUtils.formatIsoDate(message.sentAt));
                    data.put("MessagePlain", message.plainText);
                    JSONObject request = new JSONObject();
                    request.put("Data", data);
                    JSONObject root = new JSONObject();
                    root.put("request", request);
                    String body = root.toString();
                    RequestDatabase requests = new RequestDatabase(context);
                    ApiRequest apiRequest = new ApiRequest(context, "SendMessage", 2);
                    apiRequest.sessionToken = DataLoader.sessionKey;
                    // The request is stored with the current session key; this method does not
                    // send it.
                    requests.saveRequest(apiRequest, "POST", body, null);
                } catch (JSONException e) {
                    // A JSON error is logged and swallowed. The message stays in the local store
                    // and the list, but no request is stored for it.
                    AppLogger.logException(context, e);
                }
            }
        } finally {
            SyncService syncService = SyncService.instance;
            if (syncService != null) {
                syncService.release();
            }
        }
    }
}
