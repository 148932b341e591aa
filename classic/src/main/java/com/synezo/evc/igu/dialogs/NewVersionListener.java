/*
 * Builds a new RequirementVersionModel from the fields of the owning RequirementDialog and records
 * its author as the requirements manager's last author. It then runs a NewVersionOperation through
 * the user-interface editor's command stack. Finally the dialog result is set to 1 and the dialog
 * is closed, so the dialog must already hold the requirement, its current version and the project.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.requirements.NewVersionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.Date;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener intended to create a new version of a requirement.
 * 
 */
class NewVersionListener extends SelectionAdapter {

    /**
     * Constructor
     * @param rd owner {@link RequirementDialog}
     */
    NewVersionListener(RequirementDialog rd) {
        super();
        this.owner = rd;
    }

    /**
     * On selection, builds the new version from the dialog fields, executes the new version operation and closes the
     * dialog.
     * 
     */
    @Override
    public void widgetSelected(SelectionEvent arg0) {
        // Create the new values
        RequirementVersionModel newVersion = new RequirementVersionModel();

        // The number comes from the requirement itself, and the date is the moment of the click.
        newVersion.setVersionNumber(RequirementDialog.getRequirement(owner).getNewVersionNumber());
        newVersion.setVersionDate(new Date(System.currentTimeMillis()));
        // The same version-author text fills both the version owner and, further down, the
        // manager's last author.
        newVersion.setOwner(RequirementDialog.getVersionAuthorText(owner).getText());
        newVersion.setName(RequirementDialog.getNameText(owner).getText());
        newVersion.setType(RequirementDialog.getTypeCombo(owner).getText());
        newVersion.setSource(RequirementDialog.getSourceText(owner).getText());
        newVersion.setDescription(RequirementDialog.getDescriptionText(owner).getText());
        newVersion.setMotivation(RequirementDialog.getJustificationText(owner).getText());
        newVersion.setComments(RequirementDialog.getCommentsText(owner).getText());
        newVersion.setFitCriteria(RequirementDialog.getFitCriteriaText(owner).getText());
        newVersion.setTestScenarios(RequirementDialog.getTestText(owner).getText());
        // The category selector's value must be a LegendItem or null, otherwise this cast throws
        // ClassCastException.
        newVersion.setLegend((LegendItem) RequirementDialog.getCategorySelector(owner).getValue());

        // Update the requirements version owner
        RequirementDialog.getRequirementsManager(owner).setLastAuthor(RequirementDialog.getVersionAuthorText(owner).getText());

        // Create the operation
        EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();
        // The operation receives the project's requirements manager, the requirement, its current
        // version and the new version; executing it as an OperationCommand on the command stack
        // places it in that stack's history.
        NewVersionOperation newVersionOper = new NewVersionOperation(RequirementDialog.getProject(owner).getRequirements_manager(), RequirementDialog.getRequirement(owner), RequirementDialog.getRequirementVersion(owner), newVersion);
        OperationCommand newVersionCmd = new OperationCommand(editDomain, newVersionOper);
        editDomain.getCommandStack().execute(newVersionCmd);

        // Result 1 is set before close so whoever opened the dialog can read it afterwards.
        RequirementDialog.setResult(owner, 1);
        owner.close();
    }

    /**
     * The owner {@link RequirementDialog}
     */
    final RequirementDialog owner;
}
