package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SourceModifyListener implements ModifyListener {
  final RequirementDialog editor;

  SourceModifyListener(final RequirementDialog editor) {
    this.editor = editor;
  }

  public void modifyText(final ModifyEvent event) {
    // A source that differs from the version's source enables New Version; a matching one
    // disables it only when checkChanges finds no other change.
    if (RequirementDialog.getRequirement(editor) != null) {
      if (!RequirementDialog.getSourceText(editor).getText()
              .equals(RequirementDialog.getRequirementVersion(editor).getSource())) {
        RequirementDialog.setNameChanged(editor, true);
        RequirementDialog.getNewVersionButton(editor).setEnabled(true);
      } else {
        RequirementDialog.setNameChanged(editor, false);
        if (!RequirementDialog.checkChanges(editor)) {
          RequirementDialog.getNewVersionButton(editor).setEnabled(false);
        }
      }
    }
  }
}
