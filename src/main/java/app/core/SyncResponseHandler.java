/*
 * Response listener that QueueDrainer attaches to each queued document request. Success deletes
 * the stored request. An error increments the request's count in the requests table, or deletes
 * the request once the limit is reached.
 */
package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.api.request.BaseRequest;
import app.api.request.DocumentSender;
import app.storage.RequestDatabase;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class SyncResponseHandler implements BaseRequest.ResponseListener {
    public final DocumentSender request;
    public final SyncService owner;

    @Override
    public void onError(JSONObject jSONObject) {
        RequestDatabase database = this.owner.database;
        RequestDatabase.PendingRequest entry = this.request.requestEntry;
        Intrinsics.checkNotNullParameter(entry, "entry");
        // The stored count goes 1, 2, 3 over the first three errors; the fourth error deletes the
        // entry.
        if (entry.errorCount >= 3) {
            database.deleteRequest(entry);
            return;
        }
        // Only the stored error_count changes; entry.errorCount keeps the value it had when the
        // entry was fetched.
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("error_count", Integer.valueOf(entry.errorCount + 1));
            // The WHERE clause limits the update to the row whose id matches the entry.
            db.update("requests", values, Intrinsics.stringPlus("id = ", entry.id), null);
        } catch (Throwable th) {
            // Closes the database whether or not the update throws, and then rethrows the error.
            CloseableKt.closeFinally(db, th);
            throw th;
        }
        CloseableKt.closeFinally(db, null);
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        this.owner.database.deleteRequest(this.request.requestEntry);
    }

    public SyncResponseHandler(SyncService syncService, DocumentSender documentSender) {
        this.owner = syncService;
        this.request = documentSender;
    }
}
