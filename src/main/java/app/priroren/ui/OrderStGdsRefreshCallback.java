/*
 * Ignores the handler and posts OrderStGdsUpdateRunnable to the UI thread. When the fragment is
 * detached, getActivity is null and nothing is redrawn. It returns Unit.INSTANCE, as a Kotlin
 * Function1 requires.
 */
package app.priroren.ui;

import android.app.Activity;

import app.model2.WorkflowHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback of a station's workflow on the goods screen; redraws the goods list on the UI thread.
 */
public final class OrderStGdsRefreshCallback implements Function1<WorkflowHandler, Unit> {
    public final OrderStGdsFragment fragment;

    @Override
    public Unit invoke(WorkflowHandler handler) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new OrderStGdsUpdateRunnable(fragment));
        }
        return Unit.INSTANCE;
    }

    public OrderStGdsRefreshCallback(OrderStGdsFragment fragment) {
        this.fragment = fragment;
    }
}
