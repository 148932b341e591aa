/*
 * Exports the requirements of the owning tool item's project when the toolbar item is selected. It
 * wraps an ExportRequirementsOperation for the project's requirements manager in an
 * OperationCommand. The command runs on the shared application command stack.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.requirements.ExportRequirementsOperation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExportRequirementsListener
        implements SelectionListener {

    final ExportRequirementsToolItem owner;

    ExportRequirementsListener(ExportRequirementsToolItem exportRequirementsToolItem) {
        this.owner = exportRequirementsToolItem;
    }

    public void widgetSelected(SelectionEvent e) {

        ExportRequirementsOperation operation = new ExportRequirementsOperation(ExportRequirementsToolItem.getProjectModel(this.owner).getRequirements_manager());

        OperationCommand cmd = new OperationCommand(operation);

        Application.commandStack.execute(cmd);

    }

    /**
     * Default selection is ignored, so only a plain selection starts an export.
     */
    public void widgetDefaultSelected(SelectionEvent e) {

    }

}
