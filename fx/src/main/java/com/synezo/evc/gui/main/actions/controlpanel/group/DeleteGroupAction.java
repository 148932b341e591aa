/*
 * Deletes an account group after the user confirms in a delete dialog. undo returns OK only for
 * the OK button and CANCEL otherwise. run executes a task that calls UserNoteManager.deleteGroup,
 * maps an OK manager status to ActionStatus.OK and otherwise returns the manager status. Success
 * is reported with the group-deleted notification and the delete-account-group metric.
 */
package com.synezo.evc.gui.main.actions.controlpanel.group;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import javax.swing.JOptionPane;

public class DeleteGroupAction extends UserNoteAction {

	private UsernoteGroup2 group;

	public DeleteGroupAction( UsernoteGroup2 group ) {
		this.group = group;
	}

	@Override
	public ActionStatus undo() {

		// The title and text are fixed; nothing about the group appears in the dialog.
		int selection = askUser(
						MessageDialogType.DELETE,
						Messages.getMessage("UsernoteDeleteGroup.warningTitle"),
						Messages.getMessage("UsernoteDeleteGroup.warning"),
						IconMessageDialogPane.buttonsFor(MessageDialogType.DELETE) ).get();

		// Any button other than OK, or a closed dialog, yields CANCEL.
		if(selection == JOptionPane.OK_OPTION) {
			return ActionStatus.OK;
		}

		return ActionStatus.CANCEL;
	}

	@Override
	public Action.BackgroundPreExecuteMode getPreExecuteMode() {
		return Action.BackgroundPreExecuteMode.FOREGROUND;
	}


	@Override
	public ActionStatus run() {
		return runWithResult( createTask());
	}

	protected StatusTask createTask() {
		return () -> {
			// The group passed at construction is deleted as given; it is not reloaded first.
			UsernoteStatus status = UserNoteManager.getInstance().deleteGroup(group);
			if( status != null && status.isOK() ) {
				return ActionStatus.OK;
			} else {
				return status;
			}

		};
	};

	@Override
	public JPNotification getNotification () {
		return NotificationList.createNotification( NotificationList.Notifications.GROUP_DELETED);
	}

	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.DELETE_ACCOUNT_GROUP;
	}
}
