/*
 * Runs on a worker thread started by SyncService.syncRequests. It sends stored requests one at a
 * time while holding the service's lock, so only one drain sends at any moment. Each request's
 * response handler deletes the request or counts its error, and connection failures go to
 * SyncService.onConnectionError. Afterwards it either schedules the next idle check, or, when the
 * queue emptied and retryWhenEmpty is set, starts a background session request whose completion
 * schedules the check.
 */
package app.core;

import app.api.request.DocumentSender;
import app.api.request.SessionManager;
import app.api.request.GetUpdatesTask;
import app.storage.RequestDatabase;
import kotlin.jvm.internal.Intrinsics;

public final class QueueDrainer implements Runnable {
    public final SyncService owner;
    public final boolean retryWhenEmpty;

    @Override
    public final void run() {
        SyncService owner2 = this.owner;
        boolean retryWhenEmpty2 = this.retryWhenEmpty;
        Intrinsics.checkNotNullParameter(owner2, "this$0");
        owner2.lock.lock();
        boolean done;
        try {
            // Sends queued requests until the queue is empty or a request is not sent.
            while (true) {
                // The success flag is read right after send() returns, so the drain stops at the
                // first request that reports no success.
                RequestDatabase.PendingRequest entry = owner2.database.getNextRequest();
                if (entry != null) {
                    DocumentSender request = new DocumentSender(owner2.activity, owner2.database, entry);
                    request.listener = new SyncResponseHandler(owner2, request);
                    request.callback = owner2;
                    request.failureCallback = new ConnectionErrorCallback(owner2);
                    request.send();
                    if (request.succeeded) {
                        continue;
                    }
                    done = false;
                    break;
                }
                done = true;
                break;
            }
        } finally {
            // The lock is released before any follow-up work, so the session request below does
            // not run under it.
            owner2.lock.unlock();
        }
        if (!done || !retryWhenEmpty2) {
            owner2.scheduleIdleCheck();
            return;
        }
        // Queue is empty: run a session request in the background.
        SessionManager sessionManager = new SessionManager(owner2.activity);
        // Stored on the service so that stopIdleAndSync can cancel this session request.
        owner2.syncManager = sessionManager;
        sessionManager.sessionListener = owner2;
        sessionManager.failureCallback = new ConnectionErrorNotifier(owner2);
        sessionManager.completionCallback = new ScheduleIdleCheckAction(owner2);
        new Thread(new GetUpdatesTask(sessionManager)).start();
    }

    public QueueDrainer(SyncService owner2, boolean z) {
        this.owner = owner2;
        this.retryWhenEmpty = z;
    }
}
