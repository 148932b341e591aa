/*
 * Switches off user testing on a prototype after a yes/no confirmation, by reusing
 * RunUserTestAction's task with TestToolType.NONE and empty codes. It overrides undo() without
 * calling the parent, so testConfig is not reset and the base class's read-only and connection
 * steps do not run.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.server.model.prototype.TestToolType;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Stop user testing on a specific prototype
 */
public class StopUserTestAction extends RunUserTestAction {

    public StopUserTestAction(TeamworkPrototype prototype) {
        super(prototype);
    }

    @Override
    public ActionStatus undo() {
        int res = (int)askUser(MessageDialogType.QUESTION, Messages.getMessage("UsernoteStopTestAction.warningTitle"),
                Messages.getMessage("UsernoteStopTestAction.warning"),
                IconMessageDialogPane.buttonsFor(MessageDialogType.QUESTION)).get();

        // Only answer 0 continues; any other answer cancels.
        return res != 0 ? ActionStatus.STATUS_CANCELLED : ActionStatus.STATUS_OK;
    }

    @Override
    public ActionStatus run() {
        // Setting the field as well keeps getMetricParams() from adding a "tool" entry.
        tool = TestToolType.NONE;
        return runWithResult(createOperation(getPrototype(), tool, "", ""));
    }


    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        // All statuses map to the deactivation error bundle.
        return NotificationList.Notifications.USER_TEST_DEACTIVATE_ERROR.actionBundle;
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.USER_TEST_DEACTIVATE);
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.STOP_USER_TEST;
    }
}
