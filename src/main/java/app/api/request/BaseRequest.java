/*
 * Shared base for the app's API requests: a task thread hands the raw reply body to
 * processResponse, which unwraps the "result" envelope and routes it to onSuccess or onError. A
 * missing or unreadable body goes to the failure callback instead. Subclasses override onSuccess,
 * onError or send to act on a reply before or instead of the listener. The completion callback
 * runs after any of the three outcomes unless the request is cancelled.
 */
package app.api.request;

import android.content.Context;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseRequest {
    public final Context context;
    /**
     * Runs when no reply body arrives or it can't be read as the expected envelope; a
     * server-reported error does not trigger it.
     */
    public Function0<Unit> failureCallback;
    public ReentrantLock lock;
    public ResponseListener listener;
    /**
     * Runs after every handled response, whether it ended in success, error or failure; skipped
     * when cancelled.
     */
    public Function0<Unit> completionCallback;
    /**
     * Read under lock in processResponse; while true, responses are dropped with no callback at
     * all.
     */
    public boolean cancelled;

    public interface ResponseListener {
        void onError(JSONObject error);

        void onSuccess(JSONObject data);
    }

    public BaseRequest(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.lock = new ReentrantLock();
    }

    /**
     * Sends the request; requests that are queued or replayed override it.
     */
    public void send() {
    }

    public void onSuccess(JSONObject data) throws JSONException {
        ResponseListener responseListener = this.listener;
        if (responseListener != null) {
            responseListener.onSuccess(data);
        }
    }

    public void onError(JSONObject error) throws JSONException {
        ResponseListener responseListener = this.listener;
        if (responseListener != null) {
            responseListener.onError(error);
        }
    }

    public final void invokeFailureCallback() {
        Function0<Unit> failureCallback = this.failureCallback;
        if (failureCallback != null) {
            failureCallback.invoke();
        }
    }

    /**
     * Holding lock for the whole call keeps concurrent replies to one request from interleaving
     * their callbacks. Example: {"result":{"Response":"Success","Data":{...}}} calls onSuccess
     * with the Data object, while any other Response value without an Error key calls
     * onError(null). A JSONException thrown by an onSuccess or onError override is also caught
     * here and ends in the failure callback.
     */
    public final void processResponse(String response) {
        this.lock.lock();
        try {
            if (!this.cancelled) {
                if (response != null) {
                    try {
                        JSONObject result = new JSONObject(response).getJSONObject("result");
                        JSONObject payload = null;
                        if (Intrinsics.areEqual(result.getString("Response"), "Success")) {
                            if (result.has("Data")) {
                                payload = result.getJSONObject("Data");
                            }
                            onSuccess(payload);
                        } else {
                            if (result.has("Error")) {
                                payload = result.getJSONObject("Error");
                            }
                            onError(payload);
                        }
                    } catch (JSONException e) {
                        AppLogger.logException(this.context, e);
                        // A body that can't be read fails like a missing one.
                        invokeFailureCallback();
                    }
                } else {
                    invokeFailureCallback();
                }
                Function0<Unit> completionCallback2 = this.completionCallback;
                if (completionCallback2 != null) {
                    completionCallback2.invoke();
                }
            }
        } finally {
            this.lock.unlock();
        }
    }
}
