/*
 * Starts a requirements import when the owner's button is clicked. Each click creates a new
 * ImportRequirementsOperation from the project model's requirements manager, which replaces the
 * one stored on the owner. It then executes the operation wrapped in an OperationCommand on the
 * application command stack. Default selection does nothing.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.requirements.ImportRequirementsOperation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ImportRequirementsSelectionListener implements SelectionListener {
  final ImportRequirementsItem owner;

  ImportRequirementsSelectionListener(ImportRequirementsItem owner) {
    this.owner = owner;
  }
  public void widgetSelected(SelectionEvent e) {
    ImportRequirementsItem.setImportOperation(owner,new ImportRequirementsOperation(ImportRequirementsItem.getProjectModel(owner).getRequirements_manager()));
    OperationCommand command=new OperationCommand(ImportRequirementsItem.getImportOperation(owner));
    Application.commandStack.executeCommand(command);
  }
  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
