/*
 * Tracks whether the source text differs from the current version's source. It records that in the
 * owner's type-edited flag and drives the new-version button from it.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SourceTextModifyListener implements ModifyListener {
	final RequirementTabGroup owner;

	SourceTextModifyListener(RequirementTabGroup owner) {
		this.owner = owner;
	}

	/**
	 * A difference always enables the button. Matching text disables it only when the owner
	 * reports no other pending changes, so edits elsewhere keep it on.
	 */
	public void modifyText(ModifyEvent e) {
		if (RequirementTabGroup.requirementOf(owner) == null)
			return;
		if (!RequirementTabGroup.sourceTextOf(owner).getText()
				.equals(
						RequirementTabGroup.versionOf(owner).getSource())) {
			RequirementTabGroup.setTypeEdited(owner, true);
			RequirementTabGroup.newVersionButtonOf(owner).setEnabled(true);
		} else {
			RequirementTabGroup.setTypeEdited(owner, false);
			if (!RequirementTabGroup.hasPendingChangesOf(owner))
				RequirementTabGroup.newVersionButtonOf(owner).setEnabled(false);
		}
	}
}
