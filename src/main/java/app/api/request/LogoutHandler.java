/*
 * Listener for a SessionManager's request. On success it starts a background thread that fetches
 * updates through GetUpdatesTask. On any error it clears the stored session token, then tells the
 * session's listener whether to log out or report the app as unsupported.
 */
package app.api.request;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.DataLoader;
import kotlin.jvm.internal.Intrinsics;

public final class LogoutHandler implements BaseRequest.ResponseListener {
    public final SessionManager session;

    public LogoutHandler(SessionManager sessionManager) {
        this.session = sessionManager;
    }

    @Override // app.api.request.BaseRequest.ResponseListener
    public void onSuccess(JSONObject data) {
        SessionManager session2 = this.session;
        // GetUpdatesTask does its request synchronously inside run, so the new thread keeps that
        // work off the thread delivering this callback.
        new Thread(new GetUpdatesTask(session2)).start();
    }

    @Override // app.api.request.BaseRequest.ResponseListener
    public void onError(JSONObject error) {
        try {
            Context context = this.session.context;
            Intrinsics.checkNotNullParameter(context, "context");
            // The token is removed from LOGIN_DATA and from DataLoader before the error is read,
            // so even a null error or one without a Number ends with no session. apply writes the
            // preference asynchronously.
            SharedPreferences.Editor edit = context.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).edit();
            edit.remove("SessionToken");
            edit.apply();
            DataLoader dataLoader = DataLoader.instance;
            DataLoader.sessionKey = null;
            Intrinsics.checkNotNull(error);
            // 2111 goes to onAppNotSupported and any other number to logout.
            if (error.getInt("Number") == 2111) {
                SessionManager.SessionListener sessionListener = this.session.sessionListener;
                if (sessionListener != null) {
                    sessionListener.onAppNotSupported();
                }
            } else {
                SessionManager.SessionListener sessionListener2 = this.session.sessionListener;
                if (sessionListener2 != null) {
                    sessionListener2.logout();
                }
            }
        } catch (JSONException ex) {
            AppLogger.logException(this.session.context, ex);
        }
    }
}
