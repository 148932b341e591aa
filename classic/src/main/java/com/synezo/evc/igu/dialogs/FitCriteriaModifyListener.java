package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FitCriteriaModifyListener implements ModifyListener {
  final RequirementDialog editor;

  FitCriteriaModifyListener(final RequirementDialog editor) {
    this.editor = editor;
  }

  public void modifyText(final ModifyEvent event) {
    // Fit criteria that differ from the version's enable New Version; matching ones disable it
    // only when checkChanges finds no other change.
    if (RequirementDialog.getRequirement(editor) != null) {
      if (!RequirementDialog.getFitCriteriaText(editor).getText()
              .equals(RequirementDialog.getRequirementVersion(editor).getFitCriteria())) {
        RequirementDialog.setCommentsChanged(editor, true);
        RequirementDialog.getNewVersionButton(editor).setEnabled(true);
      } else {
        RequirementDialog.setCommentsChanged(editor, false);
        if (!RequirementDialog.checkChanges(editor)) {
          RequirementDialog.getNewVersionButton(editor).setEnabled(false);
        }
      }
    }
  }
}
