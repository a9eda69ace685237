/*
 * Tap handler that StatusButtonFactory sets for status buttons whose event is not a reverse one.
 * It passes the stored data and definition to the callback with no confirmation.
 */
package app.core;

import android.view.View;
import app.model2.TourEvent;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class StatusButtonClickListener implements View.OnClickListener {
    public final Function2 callback;
    public final Object data;
    public final TourEvent statusButtonDefinition;

    @Override
    public final void onClick(View view) {
        Function2 function2 = this.callback;
        Object data2 = this.data;
        TourEvent statusButtonDefinition2 = this.statusButtonDefinition;
        Intrinsics.checkNotNullParameter(data2, "$data");
        Intrinsics.checkNotNullParameter(statusButtonDefinition2, "$statusButtonDefinition");
        // A null callback means the tap does nothing.
        if (function2 != null) {
            function2.invoke(data2, statusButtonDefinition2);
        }
    }

    public StatusButtonClickListener(Function2 function2, Object obj, TourEvent tourEvent) {
        this.callback = function2;
        this.data = obj;
        this.statusButtonDefinition = tourEvent;
    }
}
