/*
 * Checks that the configured Jira server accepts the session by sending one GET to its session
 * resource. A null response or an error body gives an ERROR status. The requirement hooks
 * shouldProcess, processRequirement and processOtherRequirement all return false, so that request
 * is the only work done. The error text depends on the ACTIVATED parameter. The feedback is made
 * silent, and the progress dialog is closed once the status has been filtered.
 */
package com.synezo.evc.gui.main.actions.plugins.jira;

import com.google.gson.JsonObject;
import com.synezo.evc.gui.main.actions.plugins.AbstractPluginAction;
import com.synezo.evc.gui.main.actions.plugins.RequirementPluginAction;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.gef.wrapper.executor.ProgressDialogTaskExecutor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.plugins.PluginConfiguration;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class JiraConnectionAction extends RequirementPluginAction {

    public JiraConnectionAction(PluginConfiguration config) {
        super(config);
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    protected String getErrorMessage() {
        // The ACTIVATED parameter must be present, because a null Boolean would throw when it is
        // unboxed for this conditional.
        return params.getParam(Boolean.class, ParameterKeyType.ACTIVATED.name())
                ? Messages.getMessage("ControlPanel.Settings.Jira.activating")
                : Messages.getMessage("ControlPanel.Settings.Jira.deactivating");
    }

    @Override
    protected boolean isPluginRequired() {
        return false;
    }

    @Override
    protected ActionStatus executeTask() {
        ActionStatus status = ActionStatus.OK;
        // Clears the shared modified flag before the request, so a connection check does not
        // report the project as changed.
        modified = false;

        JsonObject response = sendRequest("/rest/auth/1/session", AbstractPluginAction.HTTPMethod.GET, null);
        // A null response and a JSON body that has an errorMessages member both count as failure;
        // any other body is taken as success.
        if (response == null || response.has("errorMessages")) {
            status = ActionStatus.ERROR;
        }

        return status;
    }

    @Override
    protected String getPluginTitle() {
        return "";
    }

    @Override
    protected boolean shouldProcess(String name) {
        return false;
    }

    @Override
    protected boolean processRequirement(IRootRequirement requirement) {
        return false;
    }

    @Override
    protected boolean processOtherRequirement(IRootRequirement requirement) {
        return false;
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        // Keeps the parent's feedback and only sets it to silent, so the message type and text
        // stay as the parent chose them.
        MessageConfig feedback = super.getFeedback(status);
        feedback.setSilent(true);
        return feedback;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        ActionStatus result = super.filterStatus(status);
        // The dialog is closed after the parent has filtered the status, whatever that status is.
        ProgressDialogTaskExecutor.closeDialog();
        return result;
    }
}
