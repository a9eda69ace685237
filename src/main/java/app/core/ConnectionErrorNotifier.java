/*
 * Wraps SyncService.onConnectionError for one service as a no-argument Kotlin function;
 * QueueDrainer sets it as the session request's failure callback.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ConnectionErrorNotifier extends FunctionReferenceImpl implements Function0 {
    public ConnectionErrorNotifier(SyncService syncService) {
        super(0, syncService, SyncService.class, "onConnectionError", "onConnectionError()V", 0);
    }

    @Override
    public Object invoke() {
        SyncService.onConnectionError((SyncService) this.receiver);
        return Unit.INSTANCE;
    }
}
