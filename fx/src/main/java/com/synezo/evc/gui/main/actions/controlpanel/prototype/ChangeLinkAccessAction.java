/*
 * Switches a prototype's share link between public and private through UserNoteManager. The wanted
 * setting comes from the ACCESS entry of the inherited params, read when the task executes. A
 * non-null OK result is turned into STATUS_OK, and any other result is handed back unchanged.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

/**
 * Action to change visibility (public/private) of prototype share link
 *
 */
public class ChangeLinkAccessAction extends TeamworkPrototypeAction {

    public ChangeLinkAccessAction(TeamworkPrototype prototype) {
        super(prototype);
    }

    @Override
    public ActionStatus run() {
        return runWithResult(createChangeAccessOperation());
    }

    protected StatusTask createChangeAccessOperation() {
        return () -> {
            // ACCESS is unboxed from the Boolean in params at the moment the task runs, not when
            // the task is created.
            UsernoteStatus usernoteStatus = UserNoteManager.getInstance().changeLinkAccess(getPrototype(),
                    (boolean) params.get(Boolean.class, ParameterKeyType.ACCESS.name()));
            if (usernoteStatus != null && usernoteStatus.isOK()) {
                return ActionStatus.STATUS_OK;
            }
            return usernoteStatus;
        };
    }

    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }

    @Override
    public HashMap getMetricParams() {
        HashMap<String, Object> params = super.getMetricParams();
        // The label follows isLocked(): true reports "public" and false "private", read from the
        // prototype as it is when metrics are collected.
        params.put("access", getPrototype().isLocked() ? "public" : "private");
        return params;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.CHANGE_LINK_ACCESS;
    }
}
