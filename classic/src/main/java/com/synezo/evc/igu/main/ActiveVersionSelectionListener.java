/*
 * Turns a click on the active-version control into an ActiveVersionOperation and runs it through
 * the user interface editor's GEF command stack. When the tab group reports pending changes or a
 * dirty state, the operation gets new requirement and version models filled from the form's
 * widgets. Otherwise it gets the tab group's current requirement and version twice.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.ActiveVersionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActiveVersionSelectionListener extends SelectionAdapter {
    /**
     * Tab group whose widgets and models are read on every selection; it is set once in the
     * constructor.
     */
    final RequirementTabGroup owner;

    ActiveVersionSelectionListener(RequirementTabGroup tabGroup) {
        super();
        this.owner = tabGroup;
    }

    /**
     * Called when the selection of the widget changes by the user.
     *
     * @param e   The event which has occurred.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // 1. create an operation for the selected version
        EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();
        ActiveVersionOperation op;
        // Either flag is enough to use the form's current widget contents instead of the stored
        // models, so unsaved edits reach the operation.
        if (RequirementTabGroup.hasPendingChangesOf(this.owner) || RequirementTabGroup.isDirtyOf(this.owner)) {
            // Only the creator is taken from the form for the requirement model; the version model
            // below gets the owner, name, type and text fields.
            RequirementModel reqClone = new RequirementModel();
            reqClone.setCreator(RequirementTabGroup.authorTextOf(this.owner).getText());

            RequirementVersionModel reqClone2 = new RequirementVersionModel();
            reqClone2.setOwner(RequirementTabGroup.versionAuthorTextOf(this.owner).getText());

            reqClone2.setName(RequirementTabGroup.nameTextOf(this.owner).getText());
            reqClone2.setType(RequirementTabGroup.typeComboOf(this.owner).getValue());
            reqClone2.setSource(RequirementTabGroup.sourceTextOf(this.owner).getText());
            reqClone2.setDescription(RequirementTabGroup.descriptionTextOf(this.owner).getText());
            reqClone2.setComments(RequirementTabGroup.commentsTextOf(this.owner).getText());
            reqClone2.setFitCriteria(RequirementTabGroup.fitCriteriaTextOf(this.owner).getText());
            reqClone2.setTestScenarios(RequirementTabGroup.testTextOf(this.owner).getText());
            reqClone2.setMotivation(RequirementTabGroup.justificationTextOf(this.owner).getText());

            // The version author becomes the manager's last author before the operation is built;
            // the unchanged branch leaves the last author as it was.
            RequirementTabGroup.requirementsManagerOf(this.owner).setLastAuthor(RequirementTabGroup.versionAuthorTextOf(this.owner).getText());
            op = new ActiveVersionOperation(
                RequirementTabGroup.requirementsManagerOf(this.owner),
                RequirementTabGroup.requirementOf(this.owner),
                reqClone,
                RequirementTabGroup.versionOf(this.owner),
                reqClone2
            );
        } else {
            // With nothing edited, the same requirement and version objects fill both the current
            // and the new slots.
            op = new ActiveVersionOperation(
                RequirementTabGroup.requirementsManagerOf(this.owner),
                RequirementTabGroup.requirementOf(this.owner),
                RequirementTabGroup.requirementOf(this.owner),
                RequirementTabGroup.versionOf(this.owner),
                RequirementTabGroup.versionOf(this.owner)
            );
        }

        // 2. Run the operation
        OperationCommand opCom = new OperationCommand(editDomain, op);
        // Executing through the command stack, rather than calling the operation directly, records
        // the change in the edit domain's command history.
        editDomain.getCommandStack().execute(opCom);
    }
}
