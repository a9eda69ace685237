/*
 * Connects a station screen to StatusButtonBuilder. startWorkflow builds one with this handler's
 * context, id and button and passes this handler's callback on as the builder's listener. It then
 * hands over the orders-list row looked up by id together with the displayed order detail.
 */
package app.model2;

import android.content.Context;

import app.core.DataLoader;
import app.model.OrderDetail;

/**
 * Handles a tour event started from an order's station list, for the order shown there. The
 * order's row in the orders list, when there is one, takes the new state too.
 */
public final class StationWorkflowHandler extends WorkflowHandler {

    public StationWorkflowHandler(Context context, int index, TourEvent statusButtonDefinition) {
        super(context, index, statusButtonDefinition);
    }

    public final void startWorkflow(int orderId, OrderDetail order) {
        StatusButtonBuilder builder = new StatusButtonBuilder(this.context, this.index, this.statusButtonDefinition);
        builder.listener = this.callback;
        // build accepts a null row, in which case only the detail is updated.
        builder.build(DataLoader.orders.findOrder(orderId), order);
    }
}
