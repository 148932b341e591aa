/*
 * Tracks whether the type combo's value differs from the current version's type. It records that
 * in the owner's name-edited flag and enables the new-version button accordingly.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TypeTextModifyListener implements ModifyListener {
	final RequirementTabGroup owner;

	TypeTextModifyListener(RequirementTabGroup owner) {
		this.owner = owner;
	}

	/**
	 * Skips all work while no version is loaded. A match disables the button only when
	 * hasPendingChangesOf reports nothing else outstanding.
	 */
	public void modifyText(ModifyEvent e) {
		if (RequirementTabGroup.versionOf(owner) == null)
			return;
		if (!RequirementTabGroup.typeComboOf(owner)
				.getValue().equals(
						RequirementTabGroup.versionOf(owner).getType())) {
			RequirementTabGroup.setNameEdited(owner, true);
			RequirementTabGroup.newVersionButtonOf(owner).setEnabled(true);
		} else {
			RequirementTabGroup.setNameEdited(owner, false);
			if (!RequirementTabGroup.hasPendingChangesOf(owner))
				RequirementTabGroup.newVersionButtonOf(owner).setEnabled(false);
		}
	}
}
