/*
 * Keeps the requirement editor's edit flag and its new-version and save buttons in step with the
 * fit-criteria text. Each change compares the box with the shown version's stored fit-criteria
 * value. A difference marks an edit and enables both buttons. A match clears the flag and disables
 * them only when the host reports no other pending changes.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FitCriteriaModifyListener implements ModifyListener {
  final RequirementTabGroup host;

  FitCriteriaModifyListener(RequirementTabGroup host) {
    this.host = host;
  }

  public void modifyText(ModifyEvent e) {
    // With no requirement shown there is nothing to compare against.
    if (RequirementTabGroup.requirementOf(this.host) == null) {
      return;
    }
    if (RequirementTabGroup.requirementOf(this.host) == null) {
      return;
    }
    if (!RequirementTabGroup.fitCriteriaTextOf(this.host).getText().equals(RequirementTabGroup.versionOf(this.host).getFixFieldValue(RequirementFixField.FIT_CRITERIA))) {
      RequirementTabGroup.setJustificationEdited(this.host, true);
      RequirementTabGroup.newVersionButtonOf(this.host).setEnabled(true);
      RequirementTabGroup.saveButtonOf(this.host).setEnabled(true);
    } else {
      RequirementTabGroup.setJustificationEdited(this.host, false);
      // Typing a letter and then deleting it restores the stored value, so the buttons go off
      // again unless another field is still edited.
      if (!RequirementTabGroup.hasPendingChangesOf(this.host)) {
        RequirementTabGroup.newVersionButtonOf(this.host).setEnabled(false);
        RequirementTabGroup.saveButtonOf(this.host).setEnabled(false);
      } 
    } 
  }
}
