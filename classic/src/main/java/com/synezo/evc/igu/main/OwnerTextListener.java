/*
 * Compares the author text with the current version's owner whenever it changes. A difference
 * marks the author edited and enables the new-version button. A match clears the flag and disables
 * the button only when no other pending changes exist. Without a requirement, nothing happens.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class OwnerTextListener implements ModifyListener {

	final RequirementTabGroup owner;

	OwnerTextListener(RequirementTabGroup owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		if (RequirementTabGroup.requirementOf(owner) != null) {
			if (!RequirementTabGroup.versionAuthorTextOf(owner).getText().equals(RequirementTabGroup.versionOf(owner).getOwner())) {
				RequirementTabGroup.setAuthorEdited(owner, true);
				RequirementTabGroup.newVersionButtonOf(owner).setEnabled(true);
			} else {
				RequirementTabGroup.setAuthorEdited(owner, false);
				if (!RequirementTabGroup.hasPendingChangesOf(owner))
					RequirementTabGroup.newVersionButtonOf(owner).setEnabled(false);
			}
		}

	}
}
