/*
 * Renames the folder given at construction to the name in the action parameters, through
 * UserNoteManager.renameFolder. createOperation rejects names that are blank or equal to the
 * folder's current name. run stores the new name and starts the task. When the inherited
 * filterStatus reports OK and the control panel is open, the panel reloads its selected content so
 * the new name appears.
 */
package com.synezo.evc.gui.main.actions.controlpanel.folder;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class RenameFolderAction  extends UserNoteAction  {

	private UsernoteProject folder;
	private String name;

	public RenameFolderAction(UsernoteProject folder )  {
		this.folder = folder;
	}

	@Override
	public ActionStatus run()  {
		// Stored before the task is built, because the lambda reads this field when it runs.
		this.name = params.get( String.class, ParameterKeyType.NAME.name());

		return runWithResult(createTask());
	}

	protected StatusTask createTask() {
		return () -> {
			UsernoteStatus status = UserNoteManager.getInstance().renameFolder(folder, this.name);
			if( status != null && status.isOK() ) {
				return ActionStatus.OK;
			} else {
				return status;
			}
		};
	}

	@Override
	public ActionStatus filterStatus(ActionStatus status) {
		ActionStatus result = super.filterStatus(status);
		// The reload happens only on success; a failed or cancelled rename leaves the panel
		// untouched.
		if( result.isOK() ) {
			// refresh the open control panel so it shows the new name
			if (Application.instance.getControlPanel().isOpen() ) {
				// Reloads whatever content the panel menu has selected, which need not be the
				// renamed folder.
				Application.instance.getControlPanel().reload(Application.instance.getControlPanel().getMenu().getSelectedContent());
			}
		}
		return result;
	}

	@Override
	public ValidationResult createOperation(OperationParameters parameters ) {
		ValidationResult result = new ValidationResult();
		String newName = parameters.get( String.class, ParameterKeyType.NAME.name());
		if( newName.isBlank() ) {
			result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
		} else if( newName.equals(folder.getName()) ) {
			result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.INVALID_NAME.name());
		}

		return result;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
