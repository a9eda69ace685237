/*
 * RelativeLayout container for one status button that keeps the TourEvent it was built for, so
 * code holding the view can tell which definition it shows.
 */
package app.core;

import android.content.Context;
import android.widget.RelativeLayout;
import app.model2.TourEvent;
import kotlin.jvm.internal.Intrinsics;

public final class StatusButtonView extends RelativeLayout {
    public final TourEvent statusButtonDefinition;

    public StatusButtonView(Context context, TourEvent statusButtonDefinition2) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(statusButtonDefinition2, "statusButtonDefinition");
        this.statusButtonDefinition = statusButtonDefinition2;
    }

    public final TourEvent getStatusButtonDefinition() {
        return this.statusButtonDefinition;
    }
}
