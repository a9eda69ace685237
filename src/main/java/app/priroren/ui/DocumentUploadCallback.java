/*
 * Handles the result of an activity launched from OrderStGdsFragment, using the fragment's
 * cameraFile, selectedDocType and requestParams, so those must be set before the launch. On
 * RESULT_OK it builds a SetDocumentInfo POST body with the file, document type, creation time and
 * link IDs, and stores it with the file in RequestDatabase. It then asks SyncService to sync. On
 * any other result code it deletes the camera file and logs an error if deletion fails.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.DataLoader;
import app.core.SyncService;
import app.api.request.ApiRequest;
import app.format.AppUtils;
import app.model.Category;
import app.storage.RequestDatabase;

public final class DocumentUploadCallback implements ActivityResultCallback<ActivityResult> {
   public final OrderStGdsFragment fragment;

   public DocumentUploadCallback(OrderStGdsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onActivityResult(ActivityResult result) {
      if (result.getResultCode() == Activity.RESULT_OK) {
         Context ctx = this.fragment.requireContext();
         File file = this.fragment.cameraFile;
         Category docType = this.fragment.selectedDocType;
         Map<?, ?> linkIds = this.fragment.requestParams;
         new ReentrantLock();
         // The RequestFile wraps the camera file, and its id is what the JSON "Document" field
         // carries, so the body and the stored file list refer to the same entry.
         RequestDatabase.RequestFile requestFile = new RequestDatabase.RequestFile("@@Document@@", file);

         try {
            JSONObject conObj = new JSONObject();
            conObj.put("Document", requestFile.id);
            conObj.put("DocTypeID", docType.id);
            conObj.put("CreationDT", AppUtils.formatIsoDate(new Date()));
            JSONObject linkObj = new JSONObject();
            // Each key must be a String and each value a Number, or the casts throw
            // ClassCastException, which the JSONException catch does not handle; values are
            // truncated to int, e.g. 12.7 becomes 12.
            for (Map.Entry<?, ?> entry : linkIds.entrySet()) {
               linkObj.put((String) entry.getKey(), ((Number) entry.getValue()).intValue());
            }

            conObj.put("LinkIDs", linkObj);
            JSONObject dataObj = new JSONObject();
            dataObj.put("Data", conObj);
            // The resulting body has the shape
            // {"request":{"Data":{"Document":…,"DocTypeID":…,"CreationDT":…,"LinkIDs":{…}}}}.
            JSONObject jObject = new JSONObject();
            jObject.put("request", dataObj);
            String body = jObject.toString();
            RequestDatabase dataBase = new RequestDatabase(ctx);
            ApiRequest apiRequest = new ApiRequest(ctx, "SetDocumentInfo", 2);
            apiRequest.sessionToken = DataLoader.sessionKey;
            List<RequestDatabase.RequestFile> fileList = Collections.singletonList(requestFile);
            // The request is only stored together with its file here; nothing is sent from this
            // method.
            dataBase.saveRequest(apiRequest, "POST", body, fileList);
         } catch (JSONException e) {
            AppLogger.logException(ctx, e);
         }

         // When no SyncService instance exists, the sync is skipped and the request stays only in
         // the database.
         SyncService syncService = SyncService.instance;
         if (syncService != null) {
            syncService.stopIdleAndSync();
            syncService.syncRequests(false);
         }
      } else {
         // Any non-OK result, such as RESULT_CANCELED, discards the camera file.
         File file = this.fragment.cameraFile;
         if (!file.delete()) {
            Context context = this.fragment.getContext();
            StringBuilder builder = new StringBuilder().append("File '");
            File cameraFile = this.fragment.cameraFile;
            AppLogger.logError(context, builder.append(cameraFile.getAbsolutePath()).append("' can´t deleted.").toString());
         }
      }

   }
}
