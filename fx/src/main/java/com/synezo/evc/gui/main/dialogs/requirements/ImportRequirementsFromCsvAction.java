/*
 * Starts a CSV import into the requirements of the project held by the editor manager. run builds
 * a RequirementsImportOperation on that project's requirements model, wraps it in a
 * CompoundCommand, and executes it on the application's command stack, returning its status. The
 * menu label and tooltip come from the message bundle.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.commentables.requirements.RequirementsImportOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class ImportRequirementsFromCsvAction extends Action {
	/**
	 * Holds the operation built by the latest run. Each run replaces it.
	 */
	private Operation importOperation;

	public ImportRequirementsFromCsvAction() {
	}

	@Override
	public ActionStatus run() {
		importOperation = new RequirementsImportOperation(Application.instance.getEditorManager().getProject().getRequirementsManagerModel());
		CompoundCommand undo2 = new CompoundCommand(importOperation);

		return Application.instance.getCommandStack().execute(undo2);
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("ImportRequirementsFromCSVAction.name");
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.IMPORT_REQ_FROM_CSV;
	}

	@Override
	public String getTooltip() {
		return Messages.getMessage("RequirementsContributor.importRequirements");
	}

}
