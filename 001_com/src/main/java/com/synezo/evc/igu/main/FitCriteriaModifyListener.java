package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Keeps the new-version and save buttons in step with whether the fit-criteria text differs from
 * the stored version's value.
 */
class FitCriteriaModifyListener implements ModifyListener {
  final ImportHost host;

  FitCriteriaModifyListener(ImportHost host) {
    this.host = host;
  }

  public void modifyText(ModifyEvent e) {
    if (ImportHost.requirementOf(this.host) == null) {
      return;
    }
    if (ImportHost.requirementOf(this.host) == null) {
      return;
    }
    // Compares against the loaded version's fixed field, so typing the original text back counts
    // as unedited.
    if (!ImportHost.fitCriteriaTextOf(this.host).getText().equals(ImportHost.versionOf(this.host).getFixFieldValue(RequirementFixField.FIT_CRITERIA))) {
      ImportHost.setJustificationEdited(this.host, true);
      ImportHost.newVersionButtonOf(this.host).setEnabled(true);
      ImportHost.saveButtonOf(this.host).setEnabled(true);
    } else {
      ImportHost.setJustificationEdited(this.host, false);
      // Buttons are disabled only when no other field has pending changes, so reverting this field
      // keeps other edits saveable.
      if (!ImportHost.hasPendingChangesOf(this.host)) {
        ImportHost.newVersionButtonOf(this.host).setEnabled(false);
        ImportHost.saveButtonOf(this.host).setEnabled(false);
      } 
    } 
  }
}
