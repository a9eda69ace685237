package app.api.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import kotlin.jvm.internal.Intrinsics;

/**
 * Listener on the sign-in request that DocumentSender starts after error 2050. Success resumes
 * sending. Errors go to the sender's session callback.
 */
public final class ResponseHandler implements BaseRequest.ResponseListener {
    public final DocumentSender sender;

    public ResponseHandler(DocumentSender documentSender) {
        this.sender = documentSender;
    }

    @Override // app.api.request.BaseRequest.ResponseListener
    public void onSuccess(JSONObject data) {
        // send restarts from the first unsent file, so files already marked sent are not
        // uploaded again.
        this.sender.send();
    }

    @Override // app.api.request.BaseRequest.ResponseListener
    public void onError(JSONObject error) {
        try {
            Intrinsics.checkNotNull(error);
            // Number 2111 goes to onAppNotSupported and every other number to logout. A missing
            // Number throws JSONException, which is only logged.
            if (error.getInt("Number") == 2111) {
                SessionManager.SessionListener sessionListener = this.sender.callback;
                if (sessionListener != null) {
                    sessionListener.onAppNotSupported();
                }
            } else {
                SessionManager.SessionListener sessionListener2 = this.sender.callback;
                if (sessionListener2 != null) {
                    sessionListener2.logout();
                }
            }
        } catch (JSONException ex) {
            AppLogger.logException(this.sender.context, ex);
        }
    }
}
