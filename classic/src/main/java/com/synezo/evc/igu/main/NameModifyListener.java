/*
 * Compares the name text with the current version's name whenever it changes. A difference marks
 * the version edited and enables the new-version button. A match clears the flag and disables the
 * button only when no other pending changes exist. Without a requirement, nothing happens.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener implements ModifyListener {

	final RequirementTabGroup owner;

	NameModifyListener(RequirementTabGroup owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		if (RequirementTabGroup.requirementOf(owner) != null) {
			if (!RequirementTabGroup.nameTextOf(owner).getText().equals(RequirementTabGroup.versionOf(owner).getName())) {
				RequirementTabGroup.setVersionEdited(owner, true);
				RequirementTabGroup.newVersionButtonOf(owner).setEnabled(true);
			} else {
				RequirementTabGroup.setVersionEdited(owner, false);
				if (!RequirementTabGroup.hasPendingChangesOf(owner))
					RequirementTabGroup.newVersionButtonOf(owner).setEnabled(false);
			}
		}

	}
}
