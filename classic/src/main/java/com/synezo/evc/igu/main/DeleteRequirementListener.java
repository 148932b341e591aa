/*
 * Deletes requirements through the application-wide command stack when its widget is selected.
 * Built with a list, it deletes that same list on every click. Built with a CheckTreeDialog, it
 * reads the dialog's current tree selection on each click instead.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.DeleteRequirementOperation;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DeleteRequirementListener implements SelectionListener {
	final RequirementsTreePanel owner;
	private final ArrayList requirements;

	/**
	 * The requirements dialog whose selected requirements are deleted; null when the list is fixed.
	 */
	private final CheckTreeDialog dialog;

	DeleteRequirementListener(RequirementsTreePanel requirementsActionOwner, ArrayList requirements) {
		owner = requirementsActionOwner;
		this.requirements = requirements;
		this.dialog = null;
	}

	/**
	 * Deletes the requirements selected in the dialog's tree when clicked.
	 */
	DeleteRequirementListener(CheckTreeDialog dialog) {
		owner = null;
		this.requirements = null;
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		
			ArrayList requirements = this.requirements;
			// In dialog mode a fresh list is built on each click. Only RequirementModel elements
			// are kept, and anything else in the selection is skipped.
			if (dialog != null) {
				requirements = new ArrayList();
				for (Object element : ((IStructuredSelection) CheckTreeDialog.viewerOf(dialog).getSelection()).toList()) {
					if (element instanceof RequirementModel) {
						requirements.add(element);
					}
				}
				// If the selection holds no requirements, the method returns before any command is
				// created, so nothing is pushed on the stack.
				if (requirements.isEmpty()) {
					return;
				}
			}
			DeleteRequirementOperation deleteOp = new DeleteRequirementOperation(requirements);
			OperationCommand deleteCommand = new OperationCommand(deleteOp);
			Application.commandStack.execute(deleteCommand);
		
	}

	public void widgetDefaultSelected(SelectionEvent e) {}
}
