/*
 * Deletes the requirements selected in the host's tree as one command. The selection list goes
 * into a delete operation, which is wrapped in a command and executed on the command stack of the
 * current user-interface editor's edit domain.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.DeleteRequirementOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.EditDomain;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DeleteRequirementSelectionListener implements SelectionListener {
	final RequirementsComposite view;
	DeleteRequirementSelectionListener(RequirementsComposite view) {
		this.view = view;
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		EditDomain domain= EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();		
		// toList holds every selected element, so a multi-row selection is removed by this single
		// operation.
		DeleteRequirementOperation operation = new DeleteRequirementOperation(((StructuredSelection)( RequirementsComposite.getTreeViewer(view).getSelection())).toList());
		OperationCommand command = new OperationCommand (domain,operation);
		// Running the command through the stack, rather than running the operation directly,
		// records the deletion on the domain's command stack.
		domain.getCommandStack().execute(command);	
	}
}
