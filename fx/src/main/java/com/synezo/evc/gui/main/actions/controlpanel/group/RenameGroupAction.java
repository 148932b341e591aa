/*
 * Renames the group given at construction through UserNoteManager.renameGroup. Validation compares
 * the new name with an OLD_NAME parameter supplied by the caller, not with the group object. run
 * stores the name and then runs the task, which maps an OK manager status to ActionStatus.OK.
 */
package com.synezo.evc.gui.main.actions.controlpanel.group;

import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class RenameGroupAction  extends UserNoteAction {

	private UsernoteGroup2 group;
	private String name;

	public RenameGroupAction(UsernoteGroup2 group ) {
		this.group = group;
	}

	@Override
	public ActionStatus run() {
		// Stored before the task is built, because the lambda reads it when it executes.
		this.name = params.get( String.class, ParameterKeyType.NAME.name());

		return runWithResult(createTask());
	}

	protected StatusTask createTask() {
		return () -> {
			UsernoteStatus status =UserNoteManager.getInstance().renameGroup(RenameGroupAction.this.group, RenameGroupAction.this.name);
			if( status != null && status.isOK() ) {
				return ActionStatus.OK;
			} else {
				return status;
			}
		};
	}

	@Override
	public ValidationResult createOperation(OperationParameters parameters ) {
		ValidationResult result = new ValidationResult();
		String newName = parameters.get( String.class, ParameterKeyType.NAME.name());
		// If OLD_NAME is absent, newName.equals(null) is false, so only the blank check applies.
		String oldName = parameters.get( String.class, ParameterKeyType.OLD_NAME.name());

		// For example, "Team A" to "Team A" gives INVALID_NAME, while "Team A" to "team a" passes
		// because equals is case sensitive.
		if( newName.isBlank() ) {
			result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
		} else if( newName.equals(oldName) ) {
			result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.INVALID_NAME.name());
		}

		return result;
	}


	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.RENAME_ACCOUNT_GROUP;
	}
}
