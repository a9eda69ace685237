/*
 * Handles the confirming button of the cancel dialog that StatusButtonLongClickListener builds. It
 * passes the stored data and status button definition to the callback, and it ignores the dialog
 * and the button index.
 */
package app.core;

import android.content.DialogInterface;
import app.model2.TourEvent;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CancelWorkflowListener implements DialogInterface.OnClickListener {
    public final Function2 callback;
    public final Object data;
    public final TourEvent statusButtonDefinition;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function2 function2 = this.callback;
        Object data2 = this.data;
        TourEvent statusButtonDefinition2 = this.statusButtonDefinition;
        Intrinsics.checkNotNullParameter(data2, "$data");
        Intrinsics.checkNotNullParameter(statusButtonDefinition2, "$statusButtonDefinition");
        // A null callback means confirming does nothing beyond the dialog closing.
        if (function2 != null) {
            function2.invoke(data2, statusButtonDefinition2);
        }
    }

    public CancelWorkflowListener(Function2 function2, Object obj, TourEvent tourEvent) {
        this.callback = function2;
        this.data = obj;
        this.statusButtonDefinition = tourEvent;
    }
}
