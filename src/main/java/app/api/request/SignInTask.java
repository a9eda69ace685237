/*
 * Runnable that posts a LoginRequest's body to SignIn version 7 with no session token and gives
 * the reply to that request's processResponse. A JSONException while building the body is logged
 * and leaves the request without any callback.
 */
package app.api.request;

import org.json.JSONException;

import app.core.AppLogger;
import kotlin.jvm.internal.Intrinsics;

public final class SignInTask implements Runnable {
    public final LoginRequest loginRequest;

    public SignInTask(LoginRequest loginRequest) {
        this.loginRequest = loginRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginRequest this_runCatching = this.loginRequest;
        Intrinsics.checkNotNullParameter(this_runCatching, "this$0");
        try {
            String postData = this_runCatching.buildRequestBody();
            this_runCatching.processResponse(new ApiRequest(this_runCatching.context, "SignIn", 7).postData(postData));
        } catch (JSONException e) {
            AppLogger.logException(this_runCatching.context, e);
        }
    }
}
