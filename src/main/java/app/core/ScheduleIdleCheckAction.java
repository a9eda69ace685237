/*
 * No-argument Kotlin function that calls scheduleIdleCheck on its service; QueueDrainer sets it as
 * the session request's completion callback.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScheduleIdleCheckAction extends Lambda implements Function0 {
    public final SyncService owner;

    public ScheduleIdleCheckAction(SyncService syncService) {
        super(0);
        this.owner = syncService;
    }

    @Override
    public Object invoke() {
        this.owner.scheduleIdleCheck();
        return Unit.INSTANCE;
    }
}
