package com.synezo.evc.gui.main.actions.controlpanel.account;

import com.synezo.evc.gui.main.actions.teamwork.TeamworkActionBase;
import com.synezo.evc.gui.main.push.PushConnectionManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Connects the signed-in account to the sharing server's push channel, whose login marks the
 * connection CONNECTED. A refused or failed connection ends offline (the connection stays
 * DISCONNECTED, and ConnectionReadyJob tries again later).
 */
public class ConnectAccountAction extends TeamworkActionBase {

    @Override
    public ActionStatus run() {
        return runWithResult(() -> PushConnectionManager.getInstance().connect() ? ActionStatus.OK : STATUS_OFFLINE);
    }

    /** Connecting is what makes the connection, so it runs while offline. */
    @Override
    public boolean isOfflineMode() {
        return true;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
