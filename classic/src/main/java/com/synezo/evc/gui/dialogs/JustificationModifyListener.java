/*
 * Compares the justification text with the JUSTIFICATION fix field of the current requirement
 * version and enables the new-version button when they differ. Nothing happens while no
 * requirement is set.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class JustificationModifyListener implements ModifyListener {
	final RequirementDialog owner;

	JustificationModifyListener(RequirementDialog owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		if (RequirementDialog.getRequirement(owner) != null) {
			if (!RequirementDialog.getJustificationText(owner).getText().equals(RequirementDialog.getRequirementVersion(owner)
					.getFixFieldValue(RequirementFixField.JUSTIFICATION))) {
				// A difference is recorded through setVersionAuthorChanged. A match clears that
				// flag and disables the button only if isAnyChanged is false.
				RequirementDialog.setVersionAuthorChanged(owner, true);
				RequirementDialog.getNewVersionButton(owner).setEnabled(true);
			} else {
				RequirementDialog.setVersionAuthorChanged(owner, false);
				if (!RequirementDialog.isAnyChanged(owner))
					RequirementDialog.getNewVersionButton(owner).setEnabled(false);
			}
		}
	}
}
