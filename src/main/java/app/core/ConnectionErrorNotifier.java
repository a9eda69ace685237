package app.core;

import d.Unit;
import d.g.a.Function0;
import d.g.b.FunctionReferenceImpl;

/**
 * Reports a session request's connection error to the same offline timer used by the queued
 * requests.
 */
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
