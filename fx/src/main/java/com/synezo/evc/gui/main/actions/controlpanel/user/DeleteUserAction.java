/*
 * Deletes one account user chosen at construction. undo holds the checks: when the signed-in
 * user's teamwork role is not owner and the target is not archived, only an information dialog is
 * shown and CANCEL returned. Otherwise a delete dialog is shown, and any answer but button 0
 * cancels. The deletion task maps an OK status from the user-note manager to OK and passes any
 * other status through. A successful action is paired with the user-deleted notification.
 */
package com.synezo.evc.gui.main.actions.controlpanel.user;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

/**
 * Checks permission and asks for confirmation in undo(). The task from createTask() performs the
 * deletion.
 */
public class DeleteUserAction extends UserNoteAction {

    /**
     * The user to delete, set by the constructor and read both by the archived check in undo and
     * by the task.
     */
    private UsernoteUser user;

    public DeleteUserAction(UsernoteUser user) {
        this.user = user;
    }

    @Override
    public ActionStatus undo() {
        // only the owner may delete users that are still active
        if (!TeamworkManager.getInstance().getUser(UserSession.getInstance().getUser().getId()).getRole().isOwner()
                && !user.isArchived()) {
            // The answer to this informational dialog is not read; the result is CANCEL whatever
            // is clicked.
            askUser(MessageDialogType.INFORMATION,
                    Messages.getMessage("UsernoteDeleteUser.contactOwner.title"),
                    Messages.getMessage("UsernoteDeleteUser.contactOwner"),
                    IconMessageDialogPane.buttonsFor(MessageDialogType.INFORMATION));
            return ActionStatus.CANCEL;
        } else {
            // The chosen button id is read from the dialog result; only id 0 counts as
            // confirmation.
            Integer buttonId = askUser(MessageDialogType.DELETE,
                    Messages.getMessage("UsernoteDeleteUser.warningTitle"),
                    Messages.getMessage("UsernoteDeleteUser.warning"),
                    IconMessageDialogPane.buttonsFor(MessageDialogType.DELETE)).get();
            if (buttonId != 0) {
                return ActionStatus.CANCEL;
            }
        }
        return ActionStatus.OK;
    }

    @Override
    public BackgroundPreExecuteMode getPreExecuteMode() {
        // Selects the FOREGROUND pre-execute mode for this action.
        return BackgroundPreExecuteMode.FOREGROUND;
    }

    @Override
    public ActionStatus run() {
        return runWithResult(createTask());
    }

    protected StatusTask createTask() {
        return () -> {
            UsernoteStatus status = UserNoteManager.getInstance().deleteUser(user);
            // A null or non-OK status is returned unchanged as the task result.
            if (status != null && status.isOK()) {
                return ActionStatus.OK;
            } else {
                return status;
            }
        };
    }


    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.USER_DELETED);
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.DELETE_ACCOUNT_USER;
    }

}
