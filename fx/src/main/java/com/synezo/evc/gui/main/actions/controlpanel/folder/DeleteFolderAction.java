/*
 * Deletes a prototype folder through UserNoteManager.deleteFolder. undo acts as a gate: a folder
 * with a position above zero gets an information dialog and a CANCEL result, and any other folder
 * gets OK. The task maps an OK manager status to ActionStatus.OK and otherwise returns the
 * manager's status. getFeedback turns a NOT_EMPTY status into its own message.
 */
package com.synezo.evc.gui.main.actions.controlpanel.folder;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class DeleteFolderAction  extends UserNoteAction  {

    /**
     * Given at construction and read by both the undo check and the delete call.
     */
    private UsernoteProject folder;

    public DeleteFolderAction( UsernoteProject folder ) {
        this.folder = folder;
    }

    @Override
    public ActionStatus undo() {
        // Only a position above zero blocks the delete. For example, position 0 returns OK with no
        // dialog, while position 3 shows the warning and returns CANCEL. The button the user
        // presses is not read.
        if( folder.getPosition() > 0 ) {
            askUser(MessageDialogType.INFORMATION, Messages.getMessage("UsernoteDeleteFolder.warningTitle"), Messages.getMessage("UsernoteDeleteFolder.warning"), IconMessageDialogPane.buttonsFor(MessageDialogType.INFORMATION));
            return ActionStatus.CANCEL;
        }

        return ActionStatus.OK;
    }

    @Override
    public ActionStatus run() {
        return runWithResult( createTask());
    }

    protected StatusTask createTask() {
        return () -> {
            UsernoteStatus status = UserNoteManager.getInstance().deleteFolder(folder);
            if( status != null && status.isOK() ) {
                return ActionStatus.OK;
            } else {
                return status;
            }

        };
    };

    @Override
    public JPNotification getNotification () {
        return NotificationList.createNotification( NotificationList.Notifications.FOLDER_DELETED);
    }

    @Override
    public MessageConfig getFeedback(ActionStatus actionStatus) {
        // NOT_EMPTY from the manager maps to the folder-not-empty message; every other status uses
        // the inherited feedback.
        if( actionStatus.matches(ActionStatus.NOT_EMPTY)) {
            return NotificationList.Notifications.FOLDER_IS_NOT_EMPTY.actionBundle;
        } else {
            return super.getFeedback(actionStatus);
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.DELETE_PROTOTYPE_FOLDER;
    }
}
