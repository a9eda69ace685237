/*
 * Serves the idle-time session check with the same request class as a sign-in. An answer that
 * carries a SettingsList goes down the sign-in storing path and then to local receivers. Every
 * other answer, null included, goes to the LogoutHandler built in the constructor.
 */
package app.api.request;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DataLoader;

/**
 * The session check while the app is idle. GetUpdatesTask sends GetUpdates; an answer with new
 * data is stored like the data of a sign-in and announced as "refreshed", and LogoutHandler then
 * asks again. An error ends the session through sessionListener.
 */
public final class SessionManager extends SyncRequest {
    public SessionListener sessionListener;

    /**
     * What the session check reports to the app.
     */
    public interface SessionListener {
        /** The session is not valid any more: back to the login. */
        void logout();

        /** The server does not support this app version any more (error 2111). */
        void onAppNotSupported();
    }

    public SessionManager(Context context) {
        // DataLoader.login is read once, when the object is built, so a later change to that field
        // does not reach this instance.
        super(context, DataLoader.login, false);
        // The handler is given this instance, and it receives every answer that lacks
        // SettingsList.
        this.listener = new LogoutHandler(this);
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        // GetUpdates answers with HashCode alone when nothing changed since LastHashCode.
        if (data != null && data.has("SettingsList")) {
            super.onSuccess(data);
            // This is sent only after super.onSuccess has returned, so receivers of "refreshed"
            // run after the answer was handled. LocalBroadcastManager delivers only inside this
            // process.
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("refreshed"));
        } else if (this.listener != null) {
            // A null answer also lands here, because the has check sits behind the null test.
            this.listener.onSuccess(data);
        }
    }
}
