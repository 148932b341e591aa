package com.synezo.evc.gui.main.actions.controlpanel.account;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.OpenProjectAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkActionBase;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Connects the open project to a shared prototype: the teamwork session is opened on it, unless it
 * is open already, and the units blocked on the server become the session's blocks.
 */
public class PrototypeConnectAction extends TeamworkActionBase {

    private final TeamworkPrototype prototype;

    public PrototypeConnectAction(TeamworkPrototype prototype) {
        this.prototype = prototype;
    }

    @Override
    public ActionStatus run() {
        TeamworkManager2 manager = Application.instance.getTeamworkManager();
        if (!manager.isOpen(prototype.getId())) {
            manager.openSession(prototype);
            manager.setSessionActive(true);
        }
        // The session holds no local blocks yet, so the server's blocks replace them.
        OpenProjectAction blocks = new OpenProjectAction(prototype, true, true);
        blocks.onPreExecute();
        ActionStatus status = blocks.executeNow();
        if (!status.isOK()) {
            return status;
        }
        manager.firePropertyChange("p_teamwork_state_change", null, null);
        return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
