package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Opens the teamwork session of the open prototype again, in online mode; after refresh() it
 * also resets the project's teamwork state.
 */
public class TeamworkReconnectAction extends TeamworkActionBase {

    private boolean refresh;

    /** Makes the reconnection reset the project's teamwork state too. */
    public void refresh() {
        refresh = true;
    }

    @Override
    public ActionStatus run() {
        TeamworkManager2 manager = Application.instance.getTeamworkManager();
        if (manager.getPrototype() == null) {
            return ActionStatus.OK;
        }
        manager.setSessionActive(true);
        manager.setCloudMode(true);
        if (refresh) {
            resetTeamworkState(false);
        } else {
            manager.firePropertyChange("p_teamwork_state_change", null, null);
        }
        return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
