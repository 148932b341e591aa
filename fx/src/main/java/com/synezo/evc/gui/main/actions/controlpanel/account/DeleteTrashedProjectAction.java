/*
 * Empties an account's trash in two steps. undo() asks the user to confirm in a delete dialog.
 * run() then executes a task that asks UserNoteManager to delete the account's trashed projects
 * and turns the outcome into an ActionStatus. The account is fixed when the action is built.
 */
package com.synezo.evc.gui.main.actions.controlpanel.account;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import javax.swing.JOptionPane;

/**
 * Empties the account's trash: every trashed prototype is deleted for good.
 */
public class DeleteTrashedProjectAction extends UserNoteAction {

	private final UsernoteAccount account;

	public DeleteTrashedProjectAction( UsernoteAccount account ) {
		this.account = account;
	}

	/**
	 * undo() serves as the confirmation step. Only OK_OPTION proceeds.
	 */
	@Override
	public ActionStatus undo() {
		// The dialog shows the DELETE type's buttons, and get() yields the option the user chose,
		// which is compared with JOptionPane's constants.
		int selection = askUser( MessageDialogType.DELETE,
				Messages.getMessage("UsernoteDeleteTrashedProjects.warningTitle"),
				Messages.getMessage("UsernoteDeleteTrashedProjects.warning"),
				IconMessageDialogPane.buttonsFor(MessageDialogType.DELETE) ).get();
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
		return runWithResult( createTask() );
	}

	protected StatusTask createTask() {
		// The task works on the account given at construction. A UsernoteStatus that reports OK
		// becomes the plain OK status; any other one, failure details and all, is returned itself
		// as the action's result.
		return () -> {
			UsernoteStatus status = UserNoteManager.getInstance().deleteTrashedProjects(account);
			if( status != null && status.isOK() ) {
				return ActionStatus.OK;
			} else {
				return status;
			}
		};
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.DELETE_PROTOTYPE;
	}
}
