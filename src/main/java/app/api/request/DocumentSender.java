/*
 * Replays one stored request together with its attached files. send uploads the first unsent file
 * through SendDocument, and handleResponse passes a successful upload to storeResponse.
 * storeResponse records the server's document id in the database and in the request data, then
 * uploads the next file. Once every file is marked sent, send issues the stored GET or POST, whose
 * reply goes through processResponse. Error 2050 on any of these calls re-signs in and resumes
 * through ResponseHandler, and a success clears the global busy state.
 */
package app.api.request;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.DataLoader;
import app.storage.RequestDatabase;
import app.storage.RequestDatabase.PendingRequest;
import app.storage.RequestDatabase.PendingRequest.PendingFile;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentSender extends BaseRequest {
    /**
     * Told to log out or that the app is unsupported when an error can't be recovered by signing
     * in again; may be null.
     */
    public SessionManager.SessionListener callback;
    public final RequestDatabase database;
    /**
     * Set only by onSuccess; this class never clears it.
     */
    public boolean succeeded;
    /**
     * The stored request being replayed; its data string is rewritten in memory and in the
     * database as each file's server id arrives.
     */
    public final PendingRequest requestEntry;

    @Override // app.api.request.BaseRequest
    public void onSuccess(JSONObject data) {
        this.succeeded = true;
        DataLoader dataLoader = DataLoader.instance;
        // The local "offlineStateChanged" broadcast is sent only when the busy flag was set, so
        // later successes don't broadcast again.
        if (DataLoader.busy) {
            dataLoader.setBusy(false);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("offlineStateChanged"));
        }
        BaseRequest.ResponseListener responseListener = this.listener;
        if (responseListener != null) {
            responseListener.onSuccess(data);
        }
    }

    @Override // app.api.request.BaseRequest
    public void send() {
        // Upload the first file not yet sent; once all are sent, send the request itself
        PendingFile file2 = null;
        Iterator<PendingFile> it = this.requestEntry.files.iterator();
        while (it.hasNext()) {
            PendingFile file = it.next();
            if (!file.sent) {
                file2 = file;
                break;
            }
        }
        // The upload's reply goes to handleResponse, which continues the chain on success; send
        // returns here without sending the request itself.
        if (file2 != null) {
            ApiRequest request = new ApiRequest(this.context, "SendDocument", 2);
            DataLoader dataLoader = DataLoader.instance;
            request.sessionToken = DataLoader.sessionKey;
            handleResponse(request.uploadImage(file2.file), file2);
            return;
        }
        // Only GET and POST are replayed; any other stored method throws IllegalStateException
        // before anything is sent.
        String str = this.requestEntry.httpMethod;
        if (Intrinsics.areEqual(str, "GET")) {
            processResponse(buildRequest().get());
        } else if (Intrinsics.areEqual(str, "POST")) {
            processResponse(buildRequest().postData(this.requestEntry.data));
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * The session token is attached only when the stored request asked for one. It is read from
     * DataLoader at call time, so a token renewed by a sign-in is used.
     */
    public ApiRequest buildRequest() {
        ApiRequest request = new ApiRequest(this.context, this.requestEntry.methodName, this.requestEntry.methodVersion);
        if (this.requestEntry.sessionTokenRequired) {
            DataLoader dataLoader = DataLoader.instance;
            request.sessionToken = DataLoader.sessionKey;
        }
        return request;
    }

    /**
     * Each database step closes its handle before the next one opens. Example: data
     * {"Photo":"tmp-1"} with fileID "tmp-1" and Document "88" becomes {"Photo":"88"}.
     * String.replace changes every occurrence of fileID in the data.
     */
    public final void storeResponse(JSONObject data, PendingFile entryFile) throws JSONException {
        // Marking the file sent before anything else makes a later restart from send skip this
        // file.
        entryFile.sent = true;
        SQLiteDatabase fileDb = this.database.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("sent", Integer.valueOf(entryFile.sent ? 1 : 0));
            fileDb.update("request_files", values, Intrinsics.stringPlus("id = ", entryFile.id), null);
        } catch (Throwable th) {
            CloseableKt.closeFinally(fileDb, th);
            throw th;
        }
        CloseableKt.closeFinally(fileDb, null);
        // A reply without Document throws JSONException here, after the file is already marked
        // sent; handleResponse turns it into the failure callback.
        String vDocument = data.getString("Document");
        PendingRequest pendingRequest = this.requestEntry;
        // Replace the local file id in the request data with the server's document id
        String replace = pendingRequest.data.replace(entryFile.fileID, vDocument);
        Intrinsics.checkNotNullParameter(replace, "<set-?>");
        pendingRequest.data = replace;
        SQLiteDatabase requestDb = this.database.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("data", this.requestEntry.data);
            requestDb.update("requests", values, Intrinsics.stringPlus("id = ", this.requestEntry.id), null);
        } catch (Throwable th) {
            CloseableKt.closeFinally(requestDb, th);
            throw th;
        }
        CloseableKt.closeFinally(requestDb, null);
        PendingFile file = null;
        Iterator<PendingFile> it = this.requestEntry.files.iterator();
        while (it.hasNext()) {
            PendingFile next = it.next();
            if (!next.sent) {
                file = next;
                break;
            }
        }
        // Uploads chain by recursion: each successful upload calls handleResponse, which calls
        // storeResponse again, so the stack grows by one level per attached file.
        if (file != null) {
            ApiRequest request = new ApiRequest(this.context, "SendDocument", 2);
            DataLoader dataLoader = DataLoader.instance;
            request.sessionToken = DataLoader.sessionKey;
            handleResponse(request.uploadImage(file.file), file);
            return;
        }
        // All files are sent, so send() goes on to the request itself with its stored method.
        send();
    }

    @Override // app.api.request.BaseRequest
    public void onError(JSONObject error) throws JSONException {
        // A null error object throws NullPointerException here, which the JSONException handlers
        // in processResponse and handleResponse don't catch.
        Intrinsics.checkNotNull(error);
        // Error 2050 with login version 0 or 1 triggers a sign-in whose ResponseHandler calls
        // send on success. Other versions go to callback.logout. All other error numbers
        // pass to the listener.
        if (error.getInt("Number") == 2050) {
            DataLoader dataLoader = DataLoader.instance;
            if (DataLoader.login.version == 0 || DataLoader.login.version == 1) {
                SignInRequest signInRequest = new SignInRequest(this.context, DataLoader.login, null, null, true);
                signInRequest.listener = new ResponseHandler(this);
                // Passing failureCallback on makes a sign-in that gets no readable reply fail this
                // request the same way a lost upload would.
                signInRequest.failureCallback = this.failureCallback;
                signInRequest.signIn(true);
                return;
            }
            SessionManager.SessionListener sessionListener = this.callback;
            if (sessionListener != null) {
                sessionListener.logout();
                return;
            }
            return;
        }
        BaseRequest.ResponseListener responseListener = this.listener;
        if (responseListener != null) {
            responseListener.onError(error);
        }
    }

    /**
     * Handles the envelope like processResponse, but without the lock, the cancelled check or the
     * completion callback. A success reply must carry Data; without it getJSONObject throws and
     * the failure callback runs. A failed upload goes to onError, so error 2050 triggers a sign-in
     * here as well.
     */
    public final void handleResponse(String response, PendingFile pendingFile) {
        if (response != null) {
            try {
                JSONObject result = new JSONObject(response).getJSONObject("result");
                if (Intrinsics.areEqual(result.getString("Response"), "Success")) {
                    JSONObject jData = result.getJSONObject("Data");
                    Intrinsics.checkNotNullExpressionValue(jData, "jData");
                    storeResponse(jData, pendingFile);
                    return;
                }
                onError(result.getJSONObject("Error"));
            } catch (JSONException e) {
                AppLogger.logException(this.context, e);
                // A body that can't be read fails like a missing one.
                invokeFailureCallback();
            }
        } else {
            invokeFailureCallback();
        }
    }

    /**
     * The database given here holds the requests and request_files tables that storeResponse
     * updates.
     */
    public DocumentSender(Context context, RequestDatabase db, PendingRequest requestEntry) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(requestEntry, "requestEntry");
        this.database = db;
        this.requestEntry = requestEntry;
    }
}
