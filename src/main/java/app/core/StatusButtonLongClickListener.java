/*
 * Long-press handler for status buttons with reverse events. It asks for confirmation in a dialog
 * with localized workflow_cancel, yes and no texts, and only the yes button runs the callback,
 * through CancelWorkflowListener.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import app.model2.TourEvent;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class StatusButtonLongClickListener implements View.OnLongClickListener {
    public final Context context;
    public final Function2 callback;
    public final Object data;
    public final TourEvent statusButtonDefinition;

    @Override
    public final boolean onLongClick(View view) {
        Context context2 = this.context;
        Function2 function2 = this.callback;
        Object data2 = this.data;
        TourEvent statusButtonDefinition2 = this.statusButtonDefinition;
        Intrinsics.checkNotNullParameter(context2, "$context");
        Intrinsics.checkNotNullParameter(data2, "$data");
        Intrinsics.checkNotNullParameter(statusButtonDefinition2, "$statusButtonDefinition");
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context2);
        FormattedStrings formattedStrings = FormattedStrings.placeholder;
        deleteDialog.setMessage(FormattedStrings.format("workflow_cancel"));
        deleteDialog.setPositiveButton(FormattedStrings.format("yes"), new CancelWorkflowListener(function2, data2, statusButtonDefinition2));
        // With a null listener, the no button just closes the dialog without calling back.
        deleteDialog.setNegativeButton(FormattedStrings.format("no"), (DialogInterface.OnClickListener) null);
        deleteDialog.show();
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }

    public StatusButtonLongClickListener(Context context2, Function2 function2, Object obj, TourEvent tourEvent) {
        this.context = context2;
        this.callback = function2;
        this.data = obj;
        this.statusButtonDefinition = tourEvent;
    }
}
