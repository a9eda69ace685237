package app.priroren.ui;

import android.app.Activity;

import app.model2.WorkflowHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Redraws the orders list after a status button's event has been applied to an order.
 */
public final class StatusUpdateHandler implements Function1<WorkflowHandler, Unit> {
    public final OrdersFragment fragment;

    public StatusUpdateHandler(OrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(WorkflowHandler handler) {
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ItemsRefreshTask(this.fragment));
        }
        return Unit.INSTANCE;
    }
}
