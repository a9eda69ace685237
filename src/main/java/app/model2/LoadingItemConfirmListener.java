/*
 * Yes button of the header prompt in TourWorkflowHandler.checkBeforeProceed, which is shown when a
 * header that asks for a check is not done. Confirming goes straight to proceedWithOrder with the
 * captured order group and detail, and no further headers or lines are checked.
 */
package app.model2;

import android.content.DialogInterface;

import app.model.OrderDetail2;
import app.model.OrderGroup;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingItemConfirmListener implements DialogInterface.OnClickListener {
    public final TourWorkflowHandler owner;

    public final OrderDetail2 orderDetail;

    public final OrderGroup order;

    public LoadingItemConfirmListener(TourWorkflowHandler owner, OrderGroup order, OrderDetail2 orderDetail) {
        this.owner = owner;
        this.order = order;
        this.orderDetail = orderDetail;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TourWorkflowHandler owner = this.owner;
        OrderGroup order = this.order;
        OrderDetail2 orderDetail = this.orderDetail;
        // The which argument is unused, and a null owner, order or detail throws before
        // proceedWithOrder runs.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(order, "$callerOrderSt");
        Intrinsics.checkNotNullParameter(orderDetail, "$callerOrderStDetail");
        owner.proceedWithOrder(order, orderDetail);
    }
}
