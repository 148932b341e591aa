/*
 * Creates a new version of a requirement from the tab group's form and runs it through the active
 * requirements editor's command stack. The version gets the requirement's next version number, the
 * current time and every form field. The manager's last author is updated to the form's version
 * author, and a NewVersionOperation receives both the current and the new version.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.editor.RequirementsEditor;
import com.synezo.evc.operations.requirements.NewVersionOperation;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.Date;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

class NewVersionSelectionListener extends SelectionAdapter {
    final RequirementTabGroup owner;

    NewVersionSelectionListener(RequirementTabGroup owner) {
        this.owner = owner;
    }

    /**
     * Called when the selection of the widget changes by the user.
     *
     * @param e   The event which has occurred.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // 1. create the new Version
        RequirementVersionModel newVersion = new RequirementVersionModel();
        // The version number and date are the only fields not copied from the form.
        newVersion.setVersionNumber(RequirementTabGroup.requirementOf(owner).getNewVersionNumber());
        newVersion.setVersionDate(new Date(System.currentTimeMillis()));
        newVersion.setOwner(RequirementTabGroup.versionAuthorTextOf(owner).getText());
        newVersion.setName(RequirementTabGroup.nameTextOf(owner).getText());
        newVersion.setType(RequirementTabGroup.typeComboOf(owner).getValue());
        newVersion.setSource(RequirementTabGroup.sourceTextOf(owner).getText());
        newVersion.setDescription(RequirementTabGroup.descriptionTextOf(owner).getText());
        newVersion.setComments(RequirementTabGroup.commentsTextOf(owner).getText());
        newVersion.setFitCriteria(RequirementTabGroup.fitCriteriaTextOf(owner).getText());
        newVersion.setTestScenarios(RequirementTabGroup.testTextOf(owner).getText());
        newVersion.setMotivation(RequirementTabGroup.justificationTextOf(owner).getText());

        // The form's author becomes the manager's last author before the command runs, so it stays
        // set even if the command fails.
        RequirementTabGroup.requirementsManagerOf(owner).setLastAuthor(RequirementTabGroup.versionAuthorTextOf(owner).getText());

        // The edit domain comes from the workbench's active editor, and the cast throws
        // ClassCastException when that editor is not a RequirementsEditor.
        EditDomain editDomain = ((RequirementsEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor())
                                    .getCurrentEditDomain();

        NewVersionOperation op = new NewVersionOperation(
            RequirementTabGroup.requirementsManagerOf(owner), RequirementTabGroup.requirementOf(owner),
            RequirementTabGroup.versionOf(owner), newVersion
        );

        OperationCommand opCom = new OperationCommand(editDomain, op);
        editDomain.getCommandStack().execute(opCom);
    }
}
