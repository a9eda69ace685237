/*
 * Runnable that posts a LicenseRequest's body to LoginInfo version 1 without a session token and
 * gives the reply to that request's processResponse. If building the body throws JSONException, it
 * is logged and the request gets no callback, not even completion.
 */
package app.api.request;

import org.json.JSONException;

import app.core.AppLogger;
import kotlin.jvm.internal.Intrinsics;

public final class LoginInfoTask implements Runnable {
    public final LicenseRequest licenseRequest;

    public LoginInfoTask(LicenseRequest licenseRequest) {
        this.licenseRequest = licenseRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LicenseRequest this_runCatching = this.licenseRequest;
        Intrinsics.checkNotNullParameter(this_runCatching, "this$0");
        try {
            String postData = this_runCatching.buildJson();
            this_runCatching.processResponse(new ApiRequest(this_runCatching.context, "LoginInfo", 1).postData(postData));
        } catch (JSONException e) {
            AppLogger.logException(this_runCatching.context, e);
        }
    }
}
