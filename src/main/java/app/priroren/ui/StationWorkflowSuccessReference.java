/*
 * Adapts the fragment's onWorkflowSuccess to Kotlin's one-argument function type, so Java code can
 * hand it to workflow code that takes a Function1 callback.
 */
package app.priroren.ui;

import app.model2.WorkflowHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback for the station workflow; passes the handler to PriroRenFragment.onWorkflowSuccess.
 */
public final class StationWorkflowSuccessReference implements Function1<WorkflowHandler, Unit> {
    public final PriroRenFragment fragment;

    @Override
    public Unit invoke(WorkflowHandler handler) {
        fragment.onWorkflowSuccess(handler);
        // A Kotlin function typed to return Unit yields the Unit singleton, so Java returns it
        // rather than null.
        return Unit.INSTANCE;
    }

    public StationWorkflowSuccessReference(PriroRenFragment fragment) {
        this.fragment = fragment;
    }
}
