/*
 * Keeps the requirement dialog's new-version button in step with its description text: text that
 * differs from the current version's description marks the author as changed and enables the
 * button.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class DescriptionModifyListener implements ModifyListener {
  final RequirementDialog editor;

  DescriptionModifyListener(final RequirementDialog editor) {
    this.editor = editor;
  }

  public void modifyText(final ModifyEvent event) {
    if (RequirementDialog.getRequirement(editor) != null) {
      if (!RequirementDialog.getDescriptionText(editor).getText()
              .equals(RequirementDialog.getRequirementVersion(editor).getDescription())) {
        RequirementDialog.setAuthorChanged(editor, true);
        RequirementDialog.getNewVersionButton(editor).setEnabled(true);
      } else {
        RequirementDialog.setAuthorChanged(editor, false);
        // When the text matches again, the button is disabled only if checkChanges returns false.
        if (!RequirementDialog.checkChanges(editor)) {
          RequirementDialog.getNewVersionButton(editor).setEnabled(false);
        }
      }
    }
  }
}
