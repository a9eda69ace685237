package app.model2;

import android.content.Context;

import app.api.request.SetWorkflowRequest;
import kotlin.jvm.functions.Function1;

/**
 * Base of the workflow handlers. It holds the status button definition whose event is handled, the
 * id of the order or station the event is for, and the callback that receives the handler when the
 * event has been applied.
 */
public abstract class WorkflowHandler {
    public final Context context;

    public final int index;

    public final TourEvent statusButtonDefinition;

    public Function1 callback;

    public WorkflowHandler(Context context, int index, TourEvent statusButtonDefinition) {
        this.context = context;
        this.index = index;
        this.statusButtonDefinition = statusButtonDefinition;
    }

    /**
     * Queues the event as SetWorkflow for the server. The queue is sent when the sync service is
     * released.
     */
    public final void sendEvent() {
        new SetWorkflowRequest(this.context, this.statusButtonDefinition.event, this.index).send();
    }
}
