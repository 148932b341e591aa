/*
 * Watches the version author text of a RequirementDialog and enables its new-version button
 * whenever the text differs from the stored author value.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AuthorFieldModifyListener implements ModifyListener {
	
	final RequirementDialog owner;
	
	AuthorFieldModifyListener(RequirementDialog owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		// Edits are ignored while no requirement is loaded.
		if(RequirementDialog.getRequirement(owner) != null) {
			if(!RequirementDialog.getVersionAuthorText(owner).getText().equals(
					RequirementDialog.getRequirementVersion(owner).getFixFieldValue(RequirementFixField.AUTHOR))) {
				RequirementDialog.setNameChanged(owner, true);
				RequirementDialog.getNewVersionButton(owner).setEnabled(true);
			} else {
				// Matching text clears this field's flag, but the button is disabled only when
				// isAnyChanged reports no other pending change.
				RequirementDialog.setNameChanged(owner, false);
				if(!RequirementDialog.isAnyChanged(owner)) {
					RequirementDialog.getNewVersionButton(owner).setEnabled(false);
				}
			}
		}
	}
}
