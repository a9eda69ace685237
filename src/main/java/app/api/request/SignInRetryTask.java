/*
 * Runnable that posts a SignInRequest's body to SignIn version 7 with no session token set and
 * passes the reply to that request's processResponse. If building the body throws JSONException,
 * it is only logged and the request gets no callback.
 */
package app.api.request;

import org.json.JSONException;

import app.core.AppLogger;
import kotlin.jvm.internal.Intrinsics;

public final class SignInRetryTask implements Runnable {
    public final SignInRequest signInRequest;

    public SignInRetryTask(SignInRequest signInRequest) {
        this.signInRequest = signInRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignInRequest this_runCatching = this.signInRequest;
        Intrinsics.checkNotNullParameter(this_runCatching, "this$0");
        try {
            if (false) {
                throw (JSONException) null;
            }
            String postData = this_runCatching.buildRequestBody();
            this_runCatching.processResponse(new ApiRequest(this_runCatching.context, "SignIn", 7).postData(postData));
        } catch (JSONException e) {
            AppLogger.logException(this_runCatching.context, e);
        }
    }
}
