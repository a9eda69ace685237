/*
 * Decides whether a tour status button may take effect, then applies it. checkBeforeProceed runs
 * tour and station checks for the button's event. A blocking problem shows an OK-only dialog and
 * stops. A missing header, field or line status asks yes or no instead, and yes calls
 * proceedWithOrder at once, skipping all later checks. When every check passes, proceedWithOrder
 * is called directly: it holds the shared SyncService while it sends the event, copies the
 * resulting workflow definitions onto the order group and its detail, and hands this handler to
 * the callback.
 */
package app.model2;

import android.app.AlertDialog;
import android.content.Context;

import app.core.AppLogger;
import app.core.FormattedStrings;
import app.core.SyncService;
import app.model.CatalogueItemValue;
import app.model.ImageRef;
import app.model.OrderDetail;
import app.model.OrderDetail2;
import app.model.OrderGroup;
import app.model.OrderHeader;
import app.model.OrderPackage;
import app.model.OrderRecord;
import app.workflow.WorkflowDefinition;

import b.b.a.state.CheckVisibility;
import b.b.a.state.ElementVisibility;
import b.b.a.state.FieldRequirement;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class TourWorkflowHandler extends WorkflowHandler {

    /**
     * The checks run in order and the first failure wins: tour not started (reach only), another
     * station still open, tour already ended (dash-prefixed events only), then, for leaving a
     * station, the headers and then each line. Every list read with get(0) must be non-empty, or
     * the call throws.
     */
    public final void checkBeforeProceed(OrderGroup callerOrderSt, OrderDetail2 callerOrderStDetail) {
        Intrinsics.checkNotNullParameter(callerOrderSt, "callerOrderSt");
        Intrinsics.checkNotNullParameter(callerOrderStDetail, "callerOrderStDetail");
        // The event string of this handler's button definition selects which checks apply. A null
        // event matches none of them and proceeds straight away.
        String action = this.statusButtonDefinition.event;
        if (Intrinsics.areEqual(action, "#StationReach#")) {
            OrderDetail tour0 = callerOrderSt.parent.tour;
            // A tour whose first tracking item is in any state other than started blocks reaching
            // a station. A group without a tour skips this check.
            if (tour0 != null && !Intrinsics.areEqual(tour0.trackingItems.get(0).state, "#TourStarted#")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                FormattedStrings formattedStrings = FormattedStrings.placeholder;
                builder.setMessage(FormattedStrings.format("workflow_tour_not_started"));
                // The null listener lets OK only dismiss the dialog, so nothing proceeds.
                builder.setPositiveButton(FormattedStrings.format("ok"), null);
                builder.show();
                AppLogger.logInfo(this.context, "tour is not started");
                return;
            }
        }
        // This matches the plain reach event or the dash-prefixed leave event.
        if (Intrinsics.areEqual(action, "#StationReach#") || Intrinsics.areEqual(action, "-#StationLeave#")) {
            OrderDetail tour = callerOrderSt.parent.tour;
            if (tour != null) {
                for (OrderGroup next : tour.orderStatuses) {
                    // Another group of the same tour blocks the action unless its first attribute
                    // state is opened or left. The caller's own group is excluded, so with groups
                    // A opened, B the caller and C in any other state, the loop stops at C.
                    if (!Intrinsics.areEqual(next, callerOrderSt) && !Intrinsics.areEqual(next.attributes.get(0).state, "#StationOpened#") && !Intrinsics.areEqual(next.attributes.get(0).state, "#StationLeft#")) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.context);
                        FormattedStrings formattedStrings2 = FormattedStrings.placeholder;
                        builder2.setMessage(FormattedStrings.format("workflow_other_station_open"));
                        builder2.setPositiveButton(FormattedStrings.format("ok"), null);
                        builder2.show();
                        AppLogger.logInfo(this.context, "other station already open");
                        return;
                    }
                }
            }
        }
        // The null guard is needed because a Java switch on a null String throws
        // NullPointerException.
        if (action != null) {
            switch (action) {
                // The four dash-prefixed events share one check through fall-through: they are
                // refused once the tour's first tracking item is ended. The break leaves only the
                // switch, so the later checks still run.
                case "-#StationStart#":
                case "-#StationReach#":
                case "-#StationLeave#":
                case "-#StationEnd#":
                    OrderDetail tour2 = callerOrderSt.parent.tour;
                    if (tour2 == null || !Intrinsics.areEqual(tour2.trackingItems.get(0).state, "#TourEnded#")) {
                        break;
                    } else {
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(this.context);
                        FormattedStrings formattedStrings3 = FormattedStrings.placeholder;
                        builder3.setMessage(FormattedStrings.format("workflow_tour_already_closed"));
                        builder3.setPositiveButton(FormattedStrings.format("ok"), null);
                        builder3.show();
                        AppLogger.logInfo(this.context, "tour already finished");
                        return;
                    }
                default:
                    break;
            }
        }
        // Only leaving a station runs the completeness checks.
        if (Intrinsics.areEqual(action, "#StationLeave#")) {
            Iterator<OrderHeader> headers = callerOrderStDetail.headerList.iterator();
            while (headers.hasNext()) {
                OrderHeader header = headers.next();
                // A header counts as open when its checkMode asks for a check and statusList does
                // not report its ordererId done. The first such header triggers the prompt.
                if (header.checkMode == CheckVisibility.VISIBLE_WITH_CHECK && !callerOrderStDetail.statusList.isHeaderDone(header.ordererId)) {
                    AlertDialog.Builder builder6 = new AlertDialog.Builder(this.context);
                    FormattedStrings formattedStrings6 = FormattedStrings.placeholder;
                    builder6.setMessage(FormattedStrings.format("workflow_no_loadingequipment"));
                    builder6.setPositiveButton(FormattedStrings.format("yes"), new LoadingItemConfirmListener(this, callerOrderSt, callerOrderStDetail));
                    builder6.setNegativeButton(FormattedStrings.format("no"), null);
                    builder6.show();
                    AppLogger.logInfo(this.context, "no loading equipment");
                    return;
                }
            }
            Iterator<OrderRecord> lines = callerOrderStDetail.lineList.iterator();
            while (lines.hasNext()) {
                OrderRecord line = lines.next();
                // The required-field scan covers VISIBLE lines only, while the status check below
                // runs for every line.
                if (line.checkMode == ElementVisibility.VISIBLE) {
                    ArrayList sizeList = callerOrderStDetail.sizeList;
                    // Packages belong to this line when their heightMm (the item's PPID) equals
                    // the line's ppid.
                    int ppid = line.ppid;
                    // A required field of this line that has no value yet
                    boolean missingRequired = false;
                    Iterator packages = sizeList.iterator();
                    while (packages.hasNext()) {
                        OrderPackage orderPackage = (OrderPackage) packages.next();
                        // A package counts as missing when it is REQUIRED and has either no
                        // attachment or an attachment whose value is null. For example, a line
                        // with ppid 7 and one REQUIRED package of heightMm 7 without an attachment
                        // sets the flag.
                        if (orderPackage.heightMm == ppid && orderPackage.catalogueType == FieldRequirement.REQUIRED) {
                            CatalogueItemValue attachment = orderPackage.attachment;
                            if ((attachment == null ? null : attachment.value) == null) {
                                missingRequired = true;
                                break;
                            }
                        }
                    }
                    if (missingRequired) {
                        AlertDialog.Builder builder4 = new AlertDialog.Builder(this.context);
                        FormattedStrings formattedStrings4 = FormattedStrings.placeholder;
                        builder4.setMessage(FormattedStrings.format("workflow_no_set_required_fields"));
                        builder4.setPositiveButton(FormattedStrings.format("yes"), new RequiredFieldsConfirmListener(this, callerOrderSt, callerOrderStDetail));
                        builder4.setNegativeButton(FormattedStrings.format("no"), null);
                        builder4.show();
                        AppLogger.logInfo(this.context, "required fields not set");
                        return;
                    }
                }
                // Lines are checked one at a time, so a status problem on the first line is
                // reported before a missing field on the second.
                if (line.statusMode == CheckVisibility.VISIBLE_WITH_CHECK && !callerOrderStDetail.statusList.isSubHeaderDone(line.ppid)) {
                    AlertDialog.Builder builder5 = new AlertDialog.Builder(this.context);
                    FormattedStrings formattedStrings5 = FormattedStrings.placeholder;
                    builder5.setMessage(FormattedStrings.format("workflow_no_loadingequipment"));
                    builder5.setPositiveButton(FormattedStrings.format("yes"), new LoadingEquipmentConfirmListener(this, callerOrderSt, callerOrderStDetail));
                    builder5.setNegativeButton(FormattedStrings.format("no"), null);
                    builder5.show();
                    AppLogger.logInfo(this.context, "no loading equipment");
                    return;
                }
            }
        }
        // Reached only when no check returned early.
        proceedWithOrder(callerOrderSt, callerOrderStDetail);
    }

    /**
     * The yes buttons of the prompts above also call this after a check has failed, so it cannot
     * assume the order passed them.
     */
    public final void proceedWithOrder(OrderGroup callerOrderSt, OrderDetail2 callerOrderStDetail) {
        SyncService syncService = SyncService.instance;
        if (syncService != null) {
            // Acquire and release bracket the whole update. When no SyncService instance exists,
            // the update runs without it.
            syncService.acquire();
        }
        try {
            // The event is queued here and sent once the sync service is released.
            sendEvent();
            // An event that leads to no state leaves attributes unchanged.
            ArrayList<WorkflowDefinition> arrayList = resultingDefinitions();
            if (arrayList != null) {
                // Group and detail receive the same list instance, so a later change made through
                // one is seen by the other.
                callerOrderSt.attributes = arrayList;
                callerOrderStDetail.attributeList = arrayList;
                if (!arrayList.isEmpty()) {
                    // The first definition supplies the note, the caption and the icon name. An
                    // empty list replaces attributes but keeps the old note, caption and icon.
                    callerOrderSt.note = arrayList.get(0).statusPrioTracking;
                    ImageRef imageRef = callerOrderSt.icon;
                    if (imageRef != null) {
                        String str2 = arrayList.get(0).statusIconTracking;
                        // An existing icon with a null icon name throws here, after attributes and
                        // note have already been changed.
                        Intrinsics.checkNotNull(str2);
                        imageRef.setName(str2);
                    }
                    callerOrderStDetail.caption = arrayList.get(0).statusPrioTracking;
                }
            }
            resetDataHash();
            // The callback receives this handler after attributes are updated and the data hash is
            // reset. A null callback is skipped.
            Function1 callback = this.callback;
            if (callback != null) {
                callback.invoke(this);
            }
        } finally {
            // Release sits in finally, so an exception from sendEvent, the updates or the callback
            // still frees the service.
            SyncService syncService2 = SyncService.instance;
            if (syncService2 != null) {
                syncService2.release();
            }
        }
    }

    /**
     * The superclass receives the arguments before these null checks run. checkBeforeProceed later
     * reads context and statusButtonDefinition as inherited members.
     */
    public TourWorkflowHandler(Context context, int index, TourEvent tourEvent) {
        super(context, index, tourEvent);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tourEvent, "statusButtonDefinition");
    }
}
