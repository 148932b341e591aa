/*
 * Creates a folder whose name comes from the action parameters. createOperation rejects blank
 * names. run stores the name and launches a task that calls UserNoteManager.createFolder. On
 * success the created folder is kept so that getFolder can return it afterwards.
 */
package com.synezo.evc.gui.main.actions.controlpanel.folder;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class NewFolderAction extends UserNoteAction  {

	private UsernoteProject folder;
	/**
	 * Set by run and read by the task lambda when it executes, so run must assign it before the
	 * task is built.
	 */
	private String name;

	@Override
	public String getAccountId() {
		return Messages.getMessage("UsernoteNewFolderAction.performMessage");
	}

	@Override
	public ActionStatus run() {
		this.name = params.get( String.class, ParameterKeyType.NAME.name());

		return runWithResult(createTask());
	}

	protected StatusTask createTask() {
		return () -> {
			// The manager returns a status paired with the created project, and only an OK first
			// element counts as success.
			Pair<UsernoteStatus, UsernoteProject> result = UserNoteManager.getInstance().createFolder(this.name);
			if( result != null && result.first != null && result.first.isOK() ) {
				// Written only on success, so getFolder returns null before the task runs and
				// after a failure.
				folder = result.second;
				return ActionStatus.OK;
			} else {
				return result.first;
			}

		};
}


	@Override
	public ValidationResult createOperation( OperationParameters parameters ) {
		ValidationResult result = new ValidationResult();
		String newName = parameters.get( String.class, ParameterKeyType.NAME.name() );

		// isBlank treats whitespace-only input such as "   " as empty, so it also gets NAME_EMPTY.
		if( newName.isBlank() ) {
			result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
		}

		return result;
     }

	public UsernoteProject getFolder() {
		return folder;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.NEW_PROTOTYPE_FOLDER;
	}
}
