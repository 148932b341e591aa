package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AuthorModifyListener implements ModifyListener {
  final RequirementDialog editor;

  AuthorModifyListener(final RequirementDialog editor) {
    this.editor = editor;
  }

  public void modifyText(final ModifyEvent event) {
    // An author that differs from the requirement's creator enables New Version; a matching one
    // disables it only when checkChanges finds no other change.
    if (RequirementDialog.getRequirement(editor) != null) {
      if (!RequirementDialog.getAuthorText(editor).getText()
              .equals(RequirementDialog.getRequirement(editor).getCreator())) {
        RequirementDialog.setRequirementChanged(editor, true);
        RequirementDialog.getNewVersionButton(editor).setEnabled(true);
      } else {
        RequirementDialog.setRequirementChanged(editor, false);
        if (!RequirementDialog.checkChanges(editor)) {
          RequirementDialog.getNewVersionButton(editor).setEnabled(false);
        }
      }
    }
  }
}
