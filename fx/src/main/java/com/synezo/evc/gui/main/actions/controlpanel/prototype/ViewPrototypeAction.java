/*
 * Opens a prototype's page in the system browser by joining the user-note root URL with the
 * prototype's comment string. The action reports SUCCESS once the open has been requested.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.util.BrowserUtils;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class ViewPrototypeAction extends TeamworkPrototypeAction {
    
    public ViewPrototypeAction(TeamworkPrototype viewer) {
        super(viewer);
    }    

    @Override
    public boolean isOfflineMode() {
        // Offline mode is used for any prototype that is not read-only.
        return !getPrototype().isReadOnly();
    }    

    @Override
    public ActionStatus run() {
        // The comment string is appended directly to the root URL with no separator added. For
        // example, if the root ends with "/" and the comment is "p/42", the result is root +
        // "p/42".
        BrowserUtils.openUrl(UsernoteClient.getInstance().getUsernoteRootURL() 
            + getPrototype().getComment());
        return ActionStatus.SUCCESS;
    }
    
    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }
    
    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.VIEW_PROTOTYPE;
    }

    @Override
    public boolean isAvailable() {
        // A missing prototype makes the action unavailable before the parent's checks run, because
        // those checks and run both use getPrototype.
        if (getPrototype() == null) {
            return false;
        }        
        return super.isAvailable();
    }
    
}
