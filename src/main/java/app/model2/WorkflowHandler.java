/*
 * Shares the three steps of applying a tour event with its subclasses. sendEvent queues
 * SetWorkflow with the button's event and the id. resultingDefinitions parses the state the event
 * leads to. resetDataHash forgets the stored hash. The fields are public and are copied by code in
 * the package, as when StationWorkflowHandler builds a StatusButtonBuilder from its own.
 */
package app.model2;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.request.SetWorkflowRequest;
import app.core.DataLoader;
import app.workflow.WorkflowDefinition;
import app.workflow.WorkflowDefinitionList;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

/**
 * Base of the workflow handlers. It holds the status button definition whose event is handled, the
 * id of the order or station the event is for, and the callback that receives the handler when the
 * event has been applied.
 */
public abstract class WorkflowHandler {
    public final Context context;

    public final int index;

    public final TourEvent statusButtonDefinition;

    /**
     * This class never invokes it; StationWorkflowHandler passes it on as the builder's listener.
     */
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

    /**
     * The definitions of the state the event leads to: a reverse event leads back to the earlier
     * state, any other to its completed state. Null when the event leads to no state.
     */
    public final ArrayList<WorkflowDefinition> resultingDefinitions() {
        String state = this.statusButtonDefinition.isReverse()
                ? this.statusButtonDefinition.getReverseEvent()
                : this.statusButtonDefinition.getPastEvent();
        // Null is returned before parse is reached, so parse never receives null from here.
        return state == null ? null : WorkflowDefinitionList.parse(state);
    }

    /**
     * Zeroes the stored data hash both in memory and in preferences, so the next sync brings the
     * server's state; apply() writes the preference asynchronously.
     */
    public final void resetDataHash() {
        // The in-memory value is cleared first, so DataLoader.dataHash reads 0 at once, before the
        // asynchronous preference write lands. It is the same DATA/HashCode entry that loadAll
        // reads back.
        DataLoader.dataHash = 0;
        SharedPreferences.Editor edit = this.context.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit();
        edit.putInt("HashCode", 0);
        edit.apply();
    }
}
