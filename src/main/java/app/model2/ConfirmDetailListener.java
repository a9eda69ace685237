/*
 * Holds what a dialog button needs once the dialog is showing: the owning builder, plus the item
 * and detail captured when the listener was made. Both are read back unchanged in onClick.
 */
package app.model2;

import android.content.DialogInterface;

import app.model.Dialog;
import app.model.OrderDetail;

import kotlin.jvm.internal.Intrinsics;

/**
 * Positive button of a StatusButtonBuilder dialog; passes item and detail on to
 * proceedWithDetail unchanged.
 */
public final class ConfirmDetailListener implements DialogInterface.OnClickListener {
    public final StatusButtonBuilder owner;

    public final OrderDetail detail;

    public final Dialog item;

    public ConfirmDetailListener(StatusButtonBuilder owner, Dialog item, OrderDetail detail) {
        this.owner = owner;
        this.item = item;
        this.detail = detail;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        StatusButtonBuilder owner = this.owner;
        Dialog item = this.item;
        OrderDetail detail = this.detail;
        // The which argument is ignored, so every button this listener is attached to makes the
        // same call. The item is passed on without a null check.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(detail, "$callerOrderDetail");
        owner.proceedWithDetail(item, detail);
    }
}
