/*
 * On every scroll it marks the visible messages with type 0 and statusCode of 3 or less as read
 * (statusCode 4). It then saves DataLoader.userMessages, broadcasts "refreshed", queues a
 * SetReadMessage POST with their ids and asks SyncService to sync. Messages already at status 4 or
 * higher are skipped, so scrolling again over the same items queues no further request.
 * onScrollStateChanged does nothing.
 */
package app.priroren.ui;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.DataLoader;
import app.core.SyncService;
import app.order.adapter.MessageAdapter;
import app.api.request.ApiRequest;
import app.model.Message;
import app.storage.RequestDatabase;

public final class ReadMarkingScrollListener extends RecyclerView.OnScrollListener {
   public final LinearLayoutManager manager;
   public final MessagesFragment fragment;

   public ReadMarkingScrollListener(LinearLayoutManager manager, MessagesFragment fragment) {
      this.manager = manager;
      this.fragment = fragment;
   }

   @Override
   public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      ArrayList<Message> readMessages = new ArrayList<>();
      int position = this.manager.findFirstVisibleItemPosition();
      // end is exclusive; with first visible 3 and last visible 5, end is 6, and positions 3, 4
      // and 5 are checked.
      int end = this.manager.findLastVisibleItemPosition() + 1;
      // mark the visible unread messages as read
      // With no item visible both positions are -1 (NO_POSITION).
      if (position >= 0 && position < end) {
         while (true) {
            int next = position + 1;
            MessageAdapter adapter = this.fragment.adapter;
            // Items whose data is not a Message yield null and are skipped.
            Object data = ((MessageAdapter.MessageItem) adapter.getItemList().get(position)).data;
            Message message;
            if (data instanceof Message) {
               message = (Message) data;
            } else {
               message = null;
            }

            if (message != null && message.type == 0 && message.statusCode <= 3) {
               // The Message objects are changed in place, so the shared DataLoader list reflects
               // the new status before it is saved.
               message.statusCode = 4;
               readMessages.add(message);
            }

            // The loop stops after checking position end - 1.
            if (next >= end) {
               break;
            }
            position = next;
         }
      }

      // When no message changed, nothing is saved, broadcast or queued.
      if (readMessages.size() > 0) {
         // The local save and broadcast happen before the JSON is built, so the list shows the
         // read state even if building the request fails.
         DataLoader.userMessages.save(this.fragment.getContext());
         LocalBroadcastManager.getInstance(this.fragment.requireContext()).sendBroadcast(new Intent("refreshed"));
         Context context = this.fragment.requireContext();
         new ReentrantLock();

         try {
            JSONArray arr = new JSONArray();
            for (Message message : readMessages) {
               arr.put(message.id);
            }

            JSONObject conObj = new JSONObject();
            conObj.put("MessageIDs", arr);
            JSONObject dataObj = new JSONObject();
            dataObj.put("Data", conObj);
            JSONObject jObject = new JSONObject();
            jObject.put("request", dataObj);
            // The resulting body has the shape {"request":{"Data":{"MessageIDs":[…]}}}.
            String body = jObject.toString();
            RequestDatabase dataBase = new RequestDatabase(context);
            ApiRequest apiRequest = new ApiRequest(context, "SetReadMessage", 2);
            apiRequest.sessionToken = DataLoader.sessionKey;
            // No file list is passed; this request carries no attachments.
            dataBase.saveRequest(apiRequest, "POST", body, null);
         } catch (JSONException e) {
            AppLogger.logException(context, e);
         }

         // When no SyncService instance exists, the request is only stored.
         SyncService syncService = SyncService.instance;
         if (syncService != null) {
            syncService.stopIdleAndSync();
            syncService.syncRequests(false);
         }
      }

   }

   @Override
   public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
   }
}
