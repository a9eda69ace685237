/*
 * Runnable that posts the fixed device-type body to LastSupportedVersion version 2 with no session
 * token set, and passes the reply to the request's processResponse so its listener and callbacks
 * fire. If the body can't be built, the exception is only logged and no callback runs.
 */
package app.api.request;

import org.json.JSONException;

import app.core.AppLogger;
import kotlin.jvm.internal.Intrinsics;

public final class LastVersionTask implements Runnable {
    public final DeviceTypeRequest deviceTypeRequest;

    public LastVersionTask(DeviceTypeRequest deviceTypeRequest) {
        this.deviceTypeRequest = deviceTypeRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DeviceTypeRequest this_runCatching = this.deviceTypeRequest;
        Intrinsics.checkNotNullParameter(this_runCatching, "this$0");
        try {
            String postData = this_runCatching.buildJson();
            this_runCatching.processResponse(new ApiRequest(this_runCatching.context, "LastSupportedVersion", 2).postData(postData));
        } catch (JSONException e) {
            AppLogger.logException(this_runCatching.context, e);
        }
    }
}
