/*
 * Turns a workflow callback, which may come off the UI thread, into an OrdersRefreshTask posted to
 * the fragment's activity.
 */
package app.priroren.ui;

import android.app.Activity;

import app.model2.WorkflowHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback of an order's workflow on the orders list; redraws the list on the UI thread.
 */
public final class StatusUpdateHandler implements Function1<WorkflowHandler, Unit> {
    public final OrdersFragment fragment;

    @Override
    public Unit invoke(WorkflowHandler handler) {
        Activity activity = fragment.getActivity();
        // getActivity() is null once the fragment is detached; the update is then dropped, since
        // there is no list on screen to redraw.
        if (activity != null) {
            activity.runOnUiThread(new OrdersRefreshTask(fragment));
        }
        return Unit.INSTANCE;
    }

    public StatusUpdateHandler(OrdersFragment fragment) {
        this.fragment = fragment;
    }
}
