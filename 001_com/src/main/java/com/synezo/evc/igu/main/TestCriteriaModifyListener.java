package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Keeps the new-version and save buttons in step with whether the test text differs from the
 * stored version.
 */
class TestCriteriaModifyListener implements ModifyListener {
  final ImportHost host;

  TestCriteriaModifyListener(ImportHost host) {
    this.host = host;
  }

  public void modifyText(ModifyEvent e) {
    // With no requirement loaded there is nothing to compare against.
    if (ImportHost.requirementOf(this.host) == null)
      return; 
    if (!ImportHost.testTextOf(this.host).getText().equals(ImportHost.versionOf(this.host).getFixFieldValue(RequirementFixField.TEST))) {
      ImportHost.setCommentsEdited(this.host, true);
      ImportHost.newVersionButtonOf(this.host).setEnabled(true);
      ImportHost.saveButtonOf(this.host).setEnabled(true);
    } else {
      ImportHost.setCommentsEdited(this.host, false);
      // Disables the buttons only when nothing else is pending, so reverting this field keeps
      // other edits saveable.
      if (!ImportHost.hasPendingChangesOf(this.host)) {
        ImportHost.newVersionButtonOf(this.host).setEnabled(false);
        ImportHost.saveButtonOf(this.host).setEnabled(false);
      } 
    } 
  }
}
