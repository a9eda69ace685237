/*
 * Runnable that posts a SetActiveRequest's body to SetDeviceState version 2 with the session token
 * and hands the reply to that request's processResponse.
 */
package app.api.request;

import org.json.JSONException;

import app.core.AppLogger;
import app.core.DataLoader;
import kotlin.jvm.internal.Intrinsics;

public final class SetDeviceStateTask implements Runnable {
    public final SetActiveRequest setActiveRequest;

    public SetDeviceStateTask(SetActiveRequest setActiveRequest) {
        this.setActiveRequest = setActiveRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SetActiveRequest this_runCatching = this.setActiveRequest;
        Intrinsics.checkNotNullParameter(this_runCatching, "this$0");
        try {
            String postData = this_runCatching.buildRequestBody();
            ApiRequest request = new ApiRequest(this_runCatching.context, "SetDeviceState", 2);
            DataLoader dataLoader = DataLoader.instance;
            // The token is read from DataLoader when the task runs, not when it was created, so a
            // sign-in that finished in between is used.
            request.sessionToken = DataLoader.sessionKey;
            this_runCatching.processResponse(request.postData(postData));
        } catch (JSONException e) {
            // A JSONException from building the body is only logged; nothing is sent and no
            // callback runs.
            AppLogger.logException(this_runCatching.context, e);
        }
    }
}
