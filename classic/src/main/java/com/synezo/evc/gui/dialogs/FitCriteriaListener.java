/*
 * Tracks whether the fit-criteria text of a requirement dialog differs from the value stored in
 * the current requirement version, and enables or disables the dialog's new-version button to
 * match. Nothing happens until both the requirement and its version are set.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FitCriteriaListener implements ModifyListener {
	final RequirementDialog owner;
	FitCriteriaListener(RequirementDialog owner){
		this.owner = owner;
	}
	public void modifyText(ModifyEvent e) {

		if (RequirementDialog.getRequirement(owner) == null
				|| RequirementDialog.getRequirementVersion(owner) == null)
			return;
		if (!RequirementDialog.getFitCriteriaText(owner).getTextContent().equals(
				RequirementDialog.getRequirementVersion(owner).getFixFieldValue(
						RequirementFixField.FIT_CRITERIA))) {
			RequirementDialog.setFitCriteriaChanged(owner, true);
			RequirementDialog.getNewVersionButton(owner).setEnabled(true);
		} else {
			// When the text matches the stored value again, the button is disabled only if the
			// dialog reports no other changed field, so a pending change elsewhere keeps it
			// enabled.
			RequirementDialog.setFitCriteriaChanged(owner, false);
			if (!RequirementDialog.isAnyChanged(owner))
				RequirementDialog.getNewVersionButton(owner).setEnabled(false);
		}

	}
	
}
