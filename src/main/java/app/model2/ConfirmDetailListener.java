package app.model2;

import android.content.DialogInterface;

import app.model.Dialog;
import app.model.OrderDetail;

import d.g.b.i;

/**
 * Positive button of a DetailWorkflowHandler dialog; passes item and detail on to
 * proceedWithDetail unchanged.
 */
public final class ConfirmDetailListener implements DialogInterface.OnClickListener {
    public final DetailWorkflowHandler owner;

    public final OrderDetail detail;

    public final Dialog item;

    public ConfirmDetailListener(DetailWorkflowHandler owner, Dialog item, OrderDetail detail) {
        this.owner = owner;
        this.item = item;
        this.detail = detail;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DetailWorkflowHandler owner = this.owner;
        Dialog item = this.item;
        OrderDetail detail = this.detail;
        i.d(owner, "this$0");
        i.d(detail, "$callerOrderDetail");
        // The dialog and the pressed button are ignored.
        owner.proceedWithDetail(item, detail);
    }
}
