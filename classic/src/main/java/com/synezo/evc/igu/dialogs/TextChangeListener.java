/*
 * Tracks edits to a requirement dialog's version author field and enables or disables the new
 * version button accordingly.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextChangeListener implements ModifyListener {
	final RequirementDialog editor;

	TextChangeListener(RequirementDialog editor) {
		this.editor = editor;
	}

	// Enables the new version button when the author differs from the version's owner
	public void modifyText(ModifyEvent event) {
		// Without a requirement, edits are ignored.
		if (editor.getRequirement() != null) {
			if (!editor.getVersionAuthorText().getText().equals(editor.getRequirementVersion().getOwner())) {
				RequirementDialog.setDetailsChanged(editor, true);
				editor.getNewVersionButton().setEnabled(true);
			} else {
				RequirementDialog.setDetailsChanged(editor, false);
				// When the author matches the owner, the button is disabled only if checkChanges
				// reports no other change, so other pending edits keep it enabled.
				if (!RequirementDialog.checkChanges(editor)) {
					editor.getNewVersionButton().setEnabled(false);
				}
			}
		}
	}
}
