/*
 * When its widget is selected, creates a new variable in the project of the active workbench
 * editor. It builds a NewVariableOperation for that editor's EVCProjectModel, wraps it in a
 * CreationOperationCommand and executes it on the application's shared command stack.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.operations.variables.NewVariableOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

class NewVariableSelectionListener extends SelectionAdapter {

	final VariableToolbar palette;

	NewVariableSelectionListener(VariableToolbar variableToolbar) {
		palette = variableToolbar;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionevent) {
		// The active editor must implement IEVCEditor, or this cast fails.
		NewVariableOperation newVariableOperation = new NewVariableOperation(((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getEVCProjectModel());
		CreationOperationCommand creationOperationCommand = new CreationOperationCommand(newVariableOperation);
		Application.commandStack.execute(creationOperationCommand);
	}
}
