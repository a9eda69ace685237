/*
 * Handles a status button tap in the station list. When the tapped item is an OrderGroup, the tour
 * workflow runs for that group with its own order id and detail; for any other item the station
 * workflow runs for the fragment's selected station with priroRenId. Each handler gets a callback
 * that holds the fragment.
 */
package app.priroren.ui;

import app.core.AppLogger;
import app.model.OrderGroup;
import app.model2.StationWorkflowHandler;
import app.model2.TourEvent;
import app.model2.TourWorkflowHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PriroRenItemAction implements Function2<Object, TourEvent, Unit> {
    public final PriroRenFragment fragment;

    @Override
    public Unit invoke(Object item, TourEvent statusButtonDefinition) {
        // instanceof is false for null, so a null item takes the station workflow branch.
        OrderGroup group = item instanceof OrderGroup ? (OrderGroup) item : null;

        AppLogger.logInfo(fragment.getContext(), statusButtonDefinition.event);

        if (group == null) {
            StationWorkflowHandler handler = new StationWorkflowHandler(fragment.requireContext(),
                    fragment.getSelectedPriroRen().orderId, statusButtonDefinition);
            handler.callback = new StationWorkflowSuccessReference(fragment);
            handler.startWorkflow(fragment.priroRenId, fragment.getSelectedPriroRen());
        } else {
            TourWorkflowHandler handler = new TourWorkflowHandler(fragment.requireContext(),
                    group.orderId, statusButtonDefinition);
            handler.callback = new TourWorkflowSuccessReference(fragment);
            handler.checkBeforeProceed(group, group.detail);
        }

        return Unit.INSTANCE;
    }

    public PriroRenItemAction(PriroRenFragment fragment) {
        this.fragment = fragment;
    }
}
