/*
 * Runnable that sends a GET to GetUpdates version 5 with the session token and DataLoader's
 * current data hash as LastHashCode. It hands the raw reply to the session manager's
 * processResponse. LogoutHandler runs it on a new thread.
 */
package app.api.request;

import app.core.DataLoader;
import kotlin.jvm.internal.Intrinsics;

public final class GetUpdatesTask implements Runnable {
    public final SessionManager sessionManager;

    public GetUpdatesTask(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SessionManager this_runCatching = this.sessionManager;
        Intrinsics.checkNotNullParameter(this_runCatching, "this$0");
        ApiRequest request = new ApiRequest(this_runCatching.context, "GetUpdates", 5);
        DataLoader dataLoader = DataLoader.instance;
        request.sessionToken = DataLoader.sessionKey;
        request.params.put("LastHashCode", DataLoader.dataHash);
        this_runCatching.processResponse(request.get());
    }
}
