/*
 * Checks that the configured server answers, with no requirement processing and no project change.
 * executeTask sends one GET to ConnectionData and returns ERROR when there is no response or the
 * response has an innerException, otherwise OK. The feedback is set silent, and the progress
 * dialog is closed once the base class has filtered the status.
 */
package com.synezo.evc.gui.main.actions.plugins.tfs;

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

/**
 * Settings action that activates credentials to Microsoft Team Foundation Server (TFS)
 */
public class TfsSettingsAction extends RequirementPluginAction {


    public TfsSettingsAction(PluginConfiguration plugin) {
        super(plugin);
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }


    @Override
    protected boolean isPluginRequired() {
        return false;
    }

    @Override
    protected ActionStatus executeTask() {
        ActionStatus res = ActionStatus.OK;
        // Cleared first, since a connection check changes nothing in the project.
        modified = false;
        String path = "/_apis/ConnectionData?api-version=1.0";
        JsonObject jsonResp = sendRequest(path, AbstractPluginAction.HTTPMethod.GET, null);
        if (jsonResp == null || jsonResp.has("innerException")) {
            res = ActionStatus.ERROR;
        }
        return res;
    }

    @Override
    protected String getPluginTitle() {
        return "";
    }

    @Override
    protected String getErrorMessage() {
        // ACTIVATED must be in params, because booleanValue is called on it; it picks the
        // activating or deactivating text.
        return params.get(Boolean.class, ParameterKeyType.ACTIVATED.name()).booleanValue() ? Messages
                .getMessage("ControlPanel.Settings.Tfs.activating")
                : Messages.getMessage("ControlPanel.Settings.Tfs.deactivating");
    }

    @Override
    protected boolean shouldProcess(String reqCode) {
        return false;
    }

    @Override
    protected boolean processRequirement(IRootRequirement processingReq) {
        return false;
    }

    @Override
    protected boolean processOtherRequirement(IRootRequirement req) {
        return false;
    }

    /**
     * Takes the base feedback and only makes it silent.
     */
    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        MessageConfig config = super.getFeedback(status);
        config.setSilent(true);
        return config;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        ActionStatus res = super.filterStatus(status);
        // Closed after the base filterStatus, for every status.
        ProgressDialogTaskExecutor.closeDialog();
        return res;
    }
}
