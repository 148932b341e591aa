/*
 * Sets up a usability test tool on a prototype through UserNoteManager.setUserTest. getParams()
 * fills the dialog with the tool and two integration codes, using defaults when testConfig is null
 * and the stored settings otherwise. run() reads the choices back, converts the tool to a
 * TestToolType kept in the tool field, and runs the task. The tool field then drives both the
 * notification and the "tool" metric, and StopUserTestAction reuses createOperation with the tool
 * set to NONE.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.dialogs.testingtools.TestingTool;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.server.model.prototype.TestToolType;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.ToolSettings;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

/**
 * Run a usability testing analytics tool on a prototype
 *
 */
public class RunUserTestAction extends TeamworkPrototypeAction {

    /**
     * Set by run() and null before it; NONE means the test is switched off.
     */
    protected TestToolType tool;
    /**
     * Source of the dialog's starting values; undo() resets it to null.
     */
    protected ToolSettings testConfig;

    public RunUserTestAction(TeamworkPrototype prototype) {
        super(prototype);
    }

    @Override
    public ActionStatus undo() {
        // Resetting here makes the next getParams() offer the default values.
        testConfig = null;
        return super.undo();
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        if (testConfig == null) {
            // Default: MAZE, with both integration codes empty.
            String code = "";
            params.put(ParameterKeyType.TOOL.name(), TestingTool.MAZE);
            params.put(ParameterKeyType.INTEGRATION_CODE.name(), code);
            params.put(ParameterKeyType.BOTTOM_INTEGRATION_CODE.name(), code);
        } else {
            params.put(ParameterKeyType.TOOL.name(), TestingTool.getTypeFromUsernoteType(testConfig.getToolType()));
            // The settings' label fills the main integration code, and the description fills the
            // bottom code.
            params.put(ParameterKeyType.INTEGRATION_CODE.name(), testConfig.getLabel());
            params.put(ParameterKeyType.BOTTOM_INTEGRATION_CODE.name(), testConfig.getDescription());
        }
        params.put(ParameterKeyType.TEAMWORK_PROTOTYPE.name(), getPrototype());

        return params;
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("");
    }

    @Override
    public ActionStatus run() {
        // Converts the chosen TestingTool to the server's TestToolType before the request is sent.
        tool = params.get(TestingTool.class, ParameterKeyType.TOOL.name()).getUsernoteTestTool();
        String code = params.get(String.class, ParameterKeyType.INTEGRATION_CODE.name());
        String bottomCode = params.get(String.class, ParameterKeyType.BOTTOM_INTEGRATION_CODE.name());

        return runWithResult(createOperation(getPrototype(), tool, code, bottomCode));
    }

    protected StatusTask createOperation(TeamworkPrototype prototype, TestToolType tool, String code, String bottomCode) {
        return () -> {
            UsernoteStatus usernoteStatus = UserNoteManager.getInstance().setUserTest(prototype, tool, code, bottomCode);
            // An OK status becomes STATUS_OK; a failed or null status is returned as it came from
            // the service.
            if (usernoteStatus != null && usernoteStatus.isOK()) {
                return ActionStatus.STATUS_OK;
            }
            return usernoteStatus;
        };
    }

    @Override
    public JPNotification getNotification() {
        // A null tool or NONE means the test was switched off, so the deactivation notice is shown
        // instead.
        if(tool != null && !tool.equals(TestToolType.NONE)){
            return NotificationList.createNotification(NotificationList.Notifications.USER_TEST_SUCCESSFUL);
        } else {
            return NotificationList.createNotification(NotificationList.Notifications.USER_TEST_DEACTIVATE);
        }
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        // Every status, OK or failure, maps to the same error bundle.
        return NotificationList.Notifications.USER_TEST_ERROR.actionBundle;
    }

    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }

    @Override
    public HashMap getMetricParams() {
        HashMap<String, Object> params = super.getMetricParams();
        // NONE adds no "tool" entry; any other tool is reported by its lower-cased enum name.
        if(!tool.equals(TestToolType.NONE)){
            params.put("tool", tool.name().toLowerCase());
        }
        return params;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.RUN_USER_TEST;
    }
}
