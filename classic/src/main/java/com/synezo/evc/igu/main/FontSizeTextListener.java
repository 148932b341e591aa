/*
 * Marks the owning requirement tab group dirty while its author text differs from the current
 * requirement's creator and clean when they match; with no requirement loaded, edits leave the
 * flag unchanged.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FontSizeTextListener implements ModifyListener {
	final RequirementTabGroup owner;

	FontSizeTextListener(RequirementTabGroup owner) {
		this.owner = owner;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		if (RequirementTabGroup.requirementOf(owner) != null) {
			if (!RequirementTabGroup.authorTextOf(owner).getText().equals(RequirementTabGroup.requirementOf(owner).getCreator()))
				RequirementTabGroup.setDirty(owner, true);
			else {
				RequirementTabGroup.setDirty(owner, false);
			}

		}
	}
}
