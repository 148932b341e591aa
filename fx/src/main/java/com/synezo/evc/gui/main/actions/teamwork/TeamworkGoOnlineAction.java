/*
 * Switches teamwork to cloud mode and releases the units this user owns. With no prototype loaded
 * it returns OK at once. Otherwise it turns cloud mode on and, if any units are owned, runs
 * TeamworkUnblockAllAction with prompting turned off. It then fires the state-change event.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Goes from an offline/online mode to an online mode
 */
public class TeamworkGoOnlineAction extends TeamworkActionBase {

    @Override
    public ActionStatus run() {
        if (Application.instance.getTeamworkManager().getPrototype() == null){
            return ActionStatus.OK;
        }
        Application.instance.getTeamworkManager().setCloudMode(true);
        if (!Application.instance.getTeamworkManager().getOwnedUnits().isEmpty()) {
            TeamworkUnblockAllAction unblockAction = new TeamworkUnblockAllAction();
            unblockAction.setSkipPrompt(true);
            unblockAction.onPreExecute();

            unblockAction.executeNow();
        }
        Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null);

        return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}
