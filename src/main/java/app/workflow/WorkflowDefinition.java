/*
 * Plain serializable record that WorkflowDefinitionList.updateFromJson fills field by field and
 * that is stored with the list; either button is null when the definition has no usable spec.
 */
package app.workflow;

import java.io.Serializable;

import app.model2.TourEvent;

/**
 * One workflow state as the server defines it: the state name (for example "#StationReached#"),
 * the status text and icon shown for it, and up to two status buttons offered in it.
 */
public final class WorkflowDefinition implements Serializable {
    public String state;

    public String statusPrioTracking;

    public String statusIconTracking;

    public TourEvent statusButton1;

    public TourEvent statusButton2;
}
