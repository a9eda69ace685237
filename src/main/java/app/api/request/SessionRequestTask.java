package app.api.request;

/**
 * Starts the session check of a new SessionManager with its first GetUpdates.
 */
public final class SessionRequestTask implements Runnable {
    public final SessionManager sessionManager;

    public SessionRequestTask(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        new GetUpdatesTask(this.sessionManager).run();
    }
}
