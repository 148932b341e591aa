/*
 * Deletes a Teamwork prototype through UserNoteManager after the user confirms in a delete dialog.
 * undo() builds its own Delete and Cancel buttons and returns STATUS_OK only for Delete. It does
 * not call the parent, so the base class's read-only upgrade and connection steps are skipped
 * here. run() returns the service's status directly, and a missing-owner-permission status is
 * mapped to a dedicated feedback message.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

/**
 * Action to delete Teamwork prototype
 *
 */
public class DeletePrototypeAction extends TeamworkPrototypeAction {

    public DeletePrototypeAction(TeamworkPrototype prototype) {
        super(prototype);
    }

    @Override
    public ActionStatus undo() {

        // The button ids are the values askUser returns: 0 for Delete, 1 for Cancel.
        List<Pair<Integer, String>> buttons = new ArrayList<>();
        buttons.add(new Pair<>(0, Messages.getMessage("UsernoteDeleteTrashedProjects.deleteButton")));
        buttons.add(new Pair<>(1, Messages.getMessage("GenericButton.CANCEL")));

        int result = (int)askUser(MessageDialogType.DELETE, Messages.getMessage("TeamworkDeletePrototype.deleteWarningTitle"),
                Messages.getMessage("TeamworkDeletePrototype.deleteWarning"), buttons).get();
        // Cancel, or any id other than 0, stops the deletion before run() has anything to do.
        if (result != 0) {
            return ActionStatus.STATUS_CANCELLED;
        }

        return ActionStatus.STATUS_OK;
    }

    @Override
    public Action.BackgroundPreExecuteMode getPreExecuteMode() {
        return Action.BackgroundPreExecuteMode.FOREGROUND;
    }

    @Override
    public ActionStatus run() {
        return runWithResult(createDeleteOperation());
    }

    protected StatusTask createDeleteOperation() {
        // The status from deletePrototype is returned untouched, with no mapping to STATUS_OK as
        // in the other actions here.
        return () -> UserNoteManager.getInstance().deletePrototype(getPrototype());
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.PROJECT_DELETED);
    }

    @Override
    protected boolean requiresPrototypeOwner() {
        return false;
    }

    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        // STATUS_NO_OWNER_PERMISSION gets the owner-permission notice; all other statuses use the
        // parent's feedback.
        if(status.matches(ActionStatus.STATUS_NO_OWNER_PERMISSION)){
            return NotificationList.Notifications.NEED_TW_OWNER_PERMISSION.actionBundle;
        }
        return super.getFeedback(status);
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.DELETE_PROTOTYPE;
    }

}
