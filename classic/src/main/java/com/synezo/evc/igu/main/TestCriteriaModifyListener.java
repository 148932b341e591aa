/*
 * Tracks edits to the requirement editor's test text by comparing the box with the shown version's
 * stored test value. A difference raises the comments-edited flag and enables the new-version and
 * save buttons. A match clears the flag and disables the buttons unless the host still has other
 * pending changes.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TestCriteriaModifyListener implements ModifyListener {
  final RequirementTabGroup host;

  TestCriteriaModifyListener(RequirementTabGroup host) {
    this.host = host;
  }

  public void modifyText(ModifyEvent e) {
    if (RequirementTabGroup.requirementOf(this.host) == null)
      return; 
    if (!RequirementTabGroup.testTextOf(this.host).getText().equals(RequirementTabGroup.versionOf(this.host).getFixFieldValue(RequirementFixField.TEST))) {
      RequirementTabGroup.setCommentsEdited(this.host, true);
      RequirementTabGroup.newVersionButtonOf(this.host).setEnabled(true);
      RequirementTabGroup.saveButtonOf(this.host).setEnabled(true);
    } else {
      RequirementTabGroup.setCommentsEdited(this.host, false);
      if (!RequirementTabGroup.hasPendingChangesOf(this.host)) {
        RequirementTabGroup.newVersionButtonOf(this.host).setEnabled(false);
        RequirementTabGroup.saveButtonOf(this.host).setEnabled(false);
      } 
    } 
  }
}
