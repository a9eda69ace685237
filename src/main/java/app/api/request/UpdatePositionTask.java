/*
 * Runnable that posts a PositionUploader's batch to UpdatePosition version 3 with the session
 * token. A success reply reaches PositionUploader.onSuccess through processResponse, and that
 * deletes the batch's rows.
 */
package app.api.request;

import org.json.JSONException;

import app.core.AppLogger;
import app.core.DataLoader;
import kotlin.jvm.internal.Intrinsics;

public final class UpdatePositionTask implements Runnable {
    public final PositionUploader positionUploader;

    public UpdatePositionTask(PositionUploader positionUploader) {
        this.positionUploader = positionUploader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PositionUploader this_runCatching = this.positionUploader;
        Intrinsics.checkNotNullParameter(this_runCatching, "this$0");
        try {
            // If toJson throws, nothing is sent, the exception is only logged and the rows stay
            // stored.
            String postData = this_runCatching.toJson();
            ApiRequest request = new ApiRequest(this_runCatching.context, "UpdatePosition", 3);
            DataLoader dataLoader = DataLoader.instance;
            request.sessionToken = DataLoader.sessionKey;
            this_runCatching.processResponse(request.postData(postData));
        } catch (JSONException e) {
            AppLogger.logException(this_runCatching.context, e);
        }
    }
}
