/*
 * Disconnects from a Teamwork prototype without a server call, since run() just returns STATUS_OK.
 * The work happens in undo(): after the parent's checks succeed, it saves the cloud project when
 * the prototype is open. The no-argument constructor relies on getPrototype() falling back to the
 * current prototype.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.project.SaveCloudProjectAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class DisconnectPrototypeAction extends TeamworkPrototypeAction {

    public DisconnectPrototypeAction() {

    }

    public DisconnectPrototypeAction(TeamworkPrototype prototype) {
        super(prototype);
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        // Exposes the resolved prototype under TEAMWORK_PROTOTYPE, next to the parent's
        // parameters.
        params.put(ParameterKeyType.TEAMWORK_PROTOTYPE.name(), getPrototype());

        return params;
    }

    @Override
    public ActionStatus undo() {
        ActionStatus status = super.undo();
        if (status.isOK()) {
            // The save runs only when the parent succeeded and the prototype's id is open in the
            // Teamwork manager.
            if (Application.instance.getTeamworkManager().isOpen(getPrototype().getId())) {
                new SaveCloudProjectAction().executeNow();
            }
        }
        return status;
    }

    @Override
    public ActionStatus run() {
        return ActionStatus.STATUS_OK;
    }

    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        // The action is unavailable when no prototype was given and none is current.
        if (super.isAvailable() && getPrototype() != null) {
            return true;
        }
        return false;
    }

    @Override
    public MetricActionNames getMetricName() {
        // Returns null, so this action has no metric name.
        return null;
    }

}
