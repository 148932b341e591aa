/*
 * When the dialog has no changes and is not editable, the selected requirement version is
 * activated as it is. Otherwise new requirement and version models are built from the dialog
 * fields and passed with the current ones. In both cases the ActiveVersionOperation runs as an
 * OperationCommand on the command stack of the user-interface editor's current edit domain. The
 * dialog result is then set to 1 and the dialog closes.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.requirements.ActiveVersionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActivateVersionListener extends SelectionAdapter {
  final RequirementDialog  owner;

  ActivateVersionListener(RequirementDialog requirementDialog) {
    owner = requirementDialog;
  }

  public void widgetSelected(SelectionEvent e) {

    EditDomain domain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();
    // This path is taken only when checkChanges and isEditable both return false.
    if (!RequirementDialog.checkChanges(owner) && !RequirementDialog.isEditable(owner)) {
      // The current requirement and version are passed as both the old and the new values, so only
      // activation happens.
      ActiveVersionOperation operation =
          new ActiveVersionOperation(RequirementDialog.getRequirementsManager(owner),
              RequirementDialog.getRequirement(owner), RequirementDialog.getRequirement(owner),
              RequirementDialog.getRequirementVersion(owner), RequirementDialog.getRequirementVersion(owner));
      OperationCommand command = new OperationCommand(domain, operation);

      domain.getCommandStack().execute(command);
      RequirementDialog.setResult(owner, 1);
      owner.close();
    }
    else {
      // Only the creator is copied onto the new requirement; every other field read here goes onto
      // the new version.
      RequirementModel requirement = new RequirementModel();
      requirement.setCreator(RequirementDialog.getAuthorText(owner).getText());
      final RequirementVersionModel version = new RequirementVersionModel();
      version.setOwner(RequirementDialog.getVersionAuthorText(owner).getText());
      version.setName(RequirementDialog.getNameText(owner).getText());
      version.setType(RequirementDialog.getTypeCombo(owner).getText());
      version.setSource(RequirementDialog.getSourceText(owner).getText());
      version.setDescription(RequirementDialog.getDescriptionText(owner).getText());
      version.setMotivation(RequirementDialog.getJustificationText(owner).getText());
      version.setComments(RequirementDialog.getCommentsText(owner).getText());
      version.setFitCriteria(RequirementDialog.getFitCriteriaText(owner).getText());
      version.setTestScenarios(RequirementDialog.getTestText(owner).getText());
      version.setLegend((LegendItem) RequirementDialog.getCategorySelector(owner).getValue());


      // The version author is recorded as the manager's last author before the operation runs.
      RequirementDialog.getRequirementsManager(owner).setLastAuthor(RequirementDialog.getVersionAuthorText(owner).getText());

      ActiveVersionOperation operation =
          new ActiveVersionOperation(RequirementDialog.getRequirementsManager(owner), RequirementDialog.getRequirement(owner), requirement,
              RequirementDialog.getRequirementVersion(owner), version);
      OperationCommand command = new OperationCommand(domain, operation);

      // As on the other path, the result is set to 1 before the dialog closes.
      domain.getCommandStack().execute(command);
      RequirementDialog.setResult(owner, 1);
      owner.close();
    }


  }
}
