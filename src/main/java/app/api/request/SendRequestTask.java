/*
 * Runnable that builds a TextsSyncRequest's body with buildLanguageBody and posts it through the
 * ApiRequest that createHashRequest returns. It passes the reply to that request's
 * processResponse. If building the body throws JSONException, it is logged and no reply is
 * processed.
 */
package app.api.request;

import org.json.JSONException;

import app.core.AppLogger;
import kotlin.jvm.internal.Intrinsics;

public final class SendRequestTask implements Runnable {
    public final TextsSyncRequest textsSyncRequest;

    public SendRequestTask(TextsSyncRequest textsSyncRequest) {
        this.textsSyncRequest = textsSyncRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TextsSyncRequest this_runCatching = this.textsSyncRequest;
        Intrinsics.checkNotNullParameter(this_runCatching, "this$0");
        try {
            String postData = this_runCatching.buildLanguageBody();
            this_runCatching.processResponse(this_runCatching.createHashRequest().postData(postData));
        } catch (JSONException e) {
            AppLogger.logException(this_runCatching.context, e);
        }
    }
}
