/*
 * Save handler for a requirement dialog. When the dialog reports changes, it builds a new
 * requirement and a new version from the dialog's widgets and copies visible custom-field texts
 * into the version. It records the version author as the manager's last author when the name
 * changed, then executes an ActiveVersionOperation from the old objects to the new ones on the
 * application command stack. With no changes it runs the same operation with the existing
 * requirement and version passed as both old and new. The dialog is closed after either path.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.requirements.ActiveVersionOperation;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveRequirementListener
    extends SelectionAdapter {
  final RequirementDialog owner;
  SaveRequirementListener(RequirementDialog owner) {
    this.owner = owner;
  }

  /**
   * widgetSelected
   *
   * @param e SelectionEvent
   */
  public void widgetSelected(SelectionEvent e) {

    if (RequirementDialog.isAnyChanged(owner)) {

      //Create new version
      RequirementModel newReq = new RequirementModel();

      // Each text getter may return null when that widget is absent, and then an empty string is
      // stored instead. The new requirement receives only its creator.
      newReq.setCreator( RequirementDialog.getAuthorText(owner)!=null? RequirementDialog.getAuthorText(owner).getText():"");


      RequirementVersionModel newVers = new RequirementVersionModel();

      newVers.setOwner(RequirementDialog.getVersionAuthorText(owner)!=null? RequirementDialog.getVersionAuthorText(owner).getText():"");
      newVers.setName(RequirementDialog.getNameText(owner)!=null? RequirementDialog.getNameText(owner).getText():"");
      newVers.setType(RequirementDialog.getTypeCombo(owner)!=null? RequirementDialog.getTypeCombo(owner).getText2():"");
      newVers.setSource(RequirementDialog.getSourceText(owner)!=null? RequirementDialog.getSourceText(owner).getText():"");
      newVers.setDescription(RequirementDialog.getDescriptionText(owner)!=null? RequirementDialog.getDescriptionText(owner).getText():"");
      newVers.setMotivation(RequirementDialog.getJustificationText(owner)!=null? RequirementDialog.getJustificationText(owner).getText():"");
      newVers.setComments(RequirementDialog.getCommentsText(owner)!=null? RequirementDialog.getCommentsText(owner).getText():"");
      newVers.setFitCriteria(RequirementDialog.getFitCriteriaText(owner)!=null? RequirementDialog.getFitCriteriaText(owner).getText():"");
      newVers.setTestScenarios(RequirementDialog.getTestText(owner)!=null? RequirementDialog.getTestText(owner).getText():"");
      // Unlike the text fields, the legend widget has no null guard, so it must exist.
      newVers.setLegend(RequirementDialog.getLegendWidget(owner).getValue());
      FieldValue custom;
      List allCustomsFields = RequirementDialog.getRequirementsManager(
          owner).getProject().getRequirementsManagerModel().getVisibleFields();
      // Walks the manager's visible fields and checks isVisible again for each. A field's value is
      // set only when the dialog holds a text widget under that field name. custom.setValue
      // expects newVers.getField to return a value object for every visible field name.
      for (Iterator it = allCustomsFields.iterator(); it.hasNext(); ) {
        RequirementField def1 = (RequirementField) it.next();
        if (def1.isVisible()) {
          custom = newVers.getField(def1.getName());
          PText pText = RequirementDialog.getCustomFieldTexts(owner)
              .
              get(def1.getName());
          if (pText != null) {
            custom.setValue(pText.getText());
          }
        }
      }


      // The last author is updated only when the name changed and the version-author widget
      // exists.
      if (RequirementDialog.isNameChanged(owner)) {
        if (RequirementDialog.getVersionAuthorText(owner)!=null){
         RequirementDialog.getRequirementsManager(owner).setLastAuthor(RequirementDialog.getVersionAuthorText(owner).getText());
        }
      }

        ActiveVersionOperation avo = new ActiveVersionOperation(
            RequirementDialog.getRequirementsManager(
                owner),
            RequirementDialog.getRequirement(owner), newReq,
            RequirementDialog.getRequirementVersion(owner), newVers);
        // The operation is executed on the shared command stack before the dialog closes.
        OperationCommand com = new OperationCommand(avo);
        Application.commandStack.execute(com);
      owner.close();
    }else{
     // With no changes, the same requirement and version objects are passed as both the old and
     // the new arguments.
     ActiveVersionOperation avo = new ActiveVersionOperation(
         RequirementDialog.getRequirementsManager(
             owner),
         RequirementDialog.getRequirement(owner), RequirementDialog.getRequirement(owner),
         RequirementDialog.getRequirementVersion(owner), RequirementDialog.getRequirementVersion(owner));
     OperationCommand com = new OperationCommand(avo);
     Application.commandStack.execute(com);
     owner.close();
   }

  }

}
