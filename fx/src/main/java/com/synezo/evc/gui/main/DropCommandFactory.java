/*
 * Builds an undoable command for a file dropped on the application. The drop kind selects an
 * operation, and the dropped path is merged into its settings as a File under the FILE key. The
 * operation is then wrapped in a CompoundCommand. Only requirement imports map to an operation;
 * any other drop kind yields null.
 */
package com.synezo.evc.gui.main;

import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.RequirementsImportOperation;
import com.synezo.evc.operations.OperationParameters;

import java.io.File;

public class DropCommandFactory {

	public static CompoundCommand createDropCommand(AppDropTargetListener.AppDropOperations appDropOperation, String path) {
		EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		EvcBaseOperation operation = null;
		OperationParameters operationParameters = new OperationParameters();

		switch(appDropOperation) {
			case IMPORT_REQUIREMENTS:
				operation = new RequirementsImportOperation(Application.instance.getEditorManager().getProject());
				break;
		}

		if(operation != null) {
			operationParameters
				.put(ParameterKeyType.FILE.name(), new File(path));
			operation.mergeSettings(operationParameters);
		}

		// wrapCommand returns null when no operation was chosen, so callers must check the result
		// for null.
		return wrapCommand(operation, operationParameters);
	}

	private static CompoundCommand wrapCommand(Operation operation, OperationParameters operationParameters) {
		if(operation != null) {
			return new CompoundCommand(operation);
		}
		return null;
	}


}
