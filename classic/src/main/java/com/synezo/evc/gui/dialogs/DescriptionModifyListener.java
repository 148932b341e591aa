/*
 * Compares the description text with the DESCRIPTION fix field of the current requirement version.
 * It records the result on the RequirementDialog and enables the new-version button when they
 * differ.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class DescriptionModifyListener implements ModifyListener {
	final RequirementDialog owner;

	DescriptionModifyListener(RequirementDialog owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {

		if (RequirementDialog.getRequirement(owner) != null) {
			if (!RequirementDialog.getDescriptionText(owner).getText().equals(RequirementDialog.getRequirementVersion(owner)
					.getFixFieldValue(RequirementFixField.DESCRIPTION))) {
				RequirementDialog.setDescriptionChanged(owner, true);
				RequirementDialog.getNewVersionButton(owner).setEnabled(true);
			} else {
				RequirementDialog.setDescriptionChanged(owner, false);
				// A matching description disables the button only when isAnyChanged reports
				// nothing else changed, so undoing one edit does not hide another.
				if (!RequirementDialog.isAnyChanged(owner))
					RequirementDialog.getNewVersionButton(owner).setEnabled(false);
			}
		}
	}
}
