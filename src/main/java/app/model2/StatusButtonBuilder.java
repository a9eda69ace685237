/*
 * Applies a tour event locally and queues it for the server. build decides whether a confirmation
 * dialog is needed. On confirming, ConfirmDetailListener receives the row and the detail;
 * otherwise proceedWithDetail runs at once. proceedWithDetail holds the sync service for the whole
 * update: it queues the event and copies the resulting workflow definitions onto the list row and
 * the order detail. It then zeroes the data hash, runs the listener, and releases the service in
 * finally.
 */
package app.model2;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

import app.core.FormattedStrings;
import app.core.SyncService;
import app.model.Dialog;
import app.model.OrderDetail;
import app.model.OrderGroup;
import app.workflow.WorkflowDefinition;
import kotlin.jvm.functions.Function1;

/**
 * Handles a tour event of an order (a status button of the order's tracking state). The order's
 * list row (a Dialog, null when there is none) and its detail take the state the event leads to.
 */
public final class StatusButtonBuilder extends WorkflowHandler {
    /**
     * Receives this builder itself as its argument. When it is null, no one is told.
     */
    public Function1 listener;

    public StatusButtonBuilder(Context context, int index, TourEvent statusButtonDefinition) {
        super(context, index, statusButtonDefinition);
    }

    /**
     * Ending the tour while a station is still in progress (neither opened nor left) asks first;
     * every other event proceeds at once.
     */
    public final void build(Dialog item, OrderDetail callerOrderDetail) {
        // The check needs the detail, so with a null detail the tour ends without asking.
        if ("#TourEnd#".equals(this.statusButtonDefinition.event) && callerOrderDetail != null) {
            for (OrderGroup orderSt : callerOrderDetail.orderStatuses) {
                // A station's state is the state of its first attribute. A station with no
                // attributes counts as null and therefore as still in progress.
                String state = orderSt.attributes.isEmpty() ? null : orderSt.attributes.get(0).state;
                // For example, with stations in states StationLeft, StationOpened and null, the
                // third station triggers the question. Only the first such station matters,
                // because the method returns after showing the dialog.
                if (!"#StationOpened#".equals(state) && !"#StationLeft#".equals(state)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                    builder.setMessage(FormattedStrings.format("workflow_other_station_open"));
                    builder.setPositiveButton(FormattedStrings.format("yes"), new ConfirmDetailListener(this, item, callerOrderDetail));
                    // No just closes the dialog, so nothing is sent and nothing changes.
                    builder.setNegativeButton(FormattedStrings.format("no"), null);
                    builder.show();
                    // Returning here means nothing is sent or changed unless the user confirms.
                    return;
                }
            }
        }
        proceedWithDetail(item, callerOrderDetail);
    }

    /**
     * Queues the event for the server, gives the order the definitions of the resulting state and
     * resets the stored data hash, so the next sync brings the server's state. The listener runs
     * while the sync service is still held.
     */
    public final void proceedWithDetail(Dialog item, OrderDetail callerOrderDetail) {
        SyncService syncService = SyncService.instance;
        if (syncService != null) {
            // Acquiring before sendEvent keeps the new request queued until the finally block,
            // after the local state has been changed.
            syncService.acquire();
        }
        try {
            sendEvent();
            ArrayList<WorkflowDefinition> definitions = resultingDefinitions();
            if (definitions != null) {
                if (item != null) {
                    // The row and the detail share this same list object.
                    item.workflows = definitions;
                }
                if (callerOrderDetail != null) {
                    callerOrderDetail.trackingItems = definitions;
                }
                if (!definitions.isEmpty()) {
                    // Only the first definition sets the shown priority text and icon. The whole
                    // list stays on the row and the detail for their status buttons.
                    WorkflowDefinition definition = definitions.get(0);
                    if (item != null) {
                        item.description = definition.statusPrioTracking;
                        // The icon name changes only when both exist, so a definition without a
                        // tracking icon leaves the old icon in place.
                        if (item.icon != null && definition.statusIconTracking != null) {
                            item.icon.setName(definition.statusIconTracking);
                        }
                    }
                    if (callerOrderDetail != null) {
                        callerOrderDetail.priorityTracking = definition.statusPrioTracking;
                        if (callerOrderDetail.statusIcon != null && definition.statusIconTracking != null) {
                            callerOrderDetail.statusIcon.setName(definition.statusIconTracking);
                        }
                    }
                }
            }
            // This runs whether or not the event led to a state.
            resetDataHash();
            if (this.listener != null) {
                this.listener.invoke(this);
            }
        } finally {
            if (syncService != null) {
                // The service is released even when sendEvent, the parsing or the listener throws.
                syncService.release();
            }
        }
    }
}
