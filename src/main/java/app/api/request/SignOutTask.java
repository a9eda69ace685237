/*
 * Runnable that sends a GET to SignOut version 2 with the current session token and gives the
 * reply to a StatusRequest's processResponse. No JSONException handler is needed because neither
 * call here declares one.
 */
package app.api.request;

import app.core.DataLoader;
import kotlin.jvm.internal.Intrinsics;

public final class SignOutTask implements Runnable {
    public final StatusRequest statusRequest;

    public SignOutTask(StatusRequest statusRequest) {
        this.statusRequest = statusRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StatusRequest this_runCatching = this.statusRequest;
        Intrinsics.checkNotNullParameter(this_runCatching, "this$0");
        ApiRequest request = new ApiRequest(this_runCatching.context, "SignOut", 2);
        DataLoader dataLoader = DataLoader.instance;
        request.sessionToken = DataLoader.sessionKey;
        this_runCatching.processResponse(request.get());
    }
}
