/*
 * Unlike StationWorkflowSuccessReference, this extends Kotlin's FunctionReference, so it carries
 * the target method's name and signature and is untyped: invoke takes and returns Object.
 */
package app.priroren.ui;

import app.model2.WorkflowHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;

/**
 * Function reference to the workflow success handler of an order detail screen
 */
public final class TourWorkflowSuccessReference extends FunctionReference implements Function1 {
    @Override
    public Object invoke(Object o) {
        // The receiver is the fragment given to the constructor. The argument must be a
        // WorkflowHandler, or the cast throws.
        PriroRenFragment.onWorkflowSuccess((PriroRenFragment) this.receiver, (WorkflowHandler) o);
        // onWorkflowSuccess returns nothing, as the trailing V of the signature string shows, so
        // Unit is returned as the result.
        return Unit.INSTANCE;
    }

    public TourWorkflowSuccessReference(PriroRenFragment fragment) {
        // This is a bound reference with arity 1. The name and signature strings identify the
        // method for Kotlin reflection and reference equality.
        super(1, fragment, PriroRenFragment.class, "onWorkflowSuccess", "onWorkflowSuccess(Lapp/model2/WorkflowHandler;)V", 0);
    }
}
