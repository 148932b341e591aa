/*
 * On selection, runs a requirements import for the dialog's project through the command stack of
 * the user-interface editor's edit domain, so the import can be undone. It then refreshes the
 * palette provider's table.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.ImportRequirementsOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ImportRequirementsListener implements SelectionListener {
    

    ImportRequirementsListener(CheckTreeDialog requirementsTabToolComposite) {
        owner = requirementsTabToolComposite;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE)
                .getCurrentEditDomain();

        ImportRequirementsOperation importRequirementsOperation = new ImportRequirementsOperation(
                RequirementsPanel.getProject(CheckTreeDialog.paletteProviderOf(owner)).getRequirements_manager());
        OperationCommand operationCommand = new OperationCommand(editDomain,
                importRequirementsOperation);
        // The operation works on the requirements manager of the project reached through the
        // palette provider. The table is refreshed only after execute returns, so the refresh
        // comes after the import has run.
        editDomain.getCommandStack().execute(operationCommand);
        CheckTreeDialog.paletteProviderOf(owner).refreshTable();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent arg0) {
        // Do nothing
    }
    
	private final CheckTreeDialog owner;

}
