/*
 * Keeps the requirement tab's edit state in step with its justification text. On each change it
 * compares the text with the version's JUSTIFICATION field, then sets the fit-criteria-edited flag
 * and the state of the new-version and save buttons.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class JustificationModifyListener implements ModifyListener {

	final RequirementTabGroup owner;

	JustificationModifyListener(RequirementTabGroup owner) {
		super();
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		// With no requirement shown there is no version to compare with.
		if (RequirementTabGroup.requirementOf(owner) == null) {
			return;
		}
		String nource = RequirementTabGroup.justificationTextOf(owner).
				getTextContent();
		String target = RequirementTabGroup.versionOf(owner).
				getFixFieldValue(RequirementFixField.JUSTIFICATION);
		if (!nource.equals(target)) {
			RequirementTabGroup.setFitCriteriaEdited(owner, true);
			RequirementTabGroup.newVersionButtonOf(owner).setEnabled(true);
			RequirementTabGroup.saveButtonOf(owner).setEnabled(true);
		} else {
			RequirementTabGroup.setFitCriteriaEdited(owner, false);

			// When the text matches, the buttons are disabled only if no other change is pending.
			if (!RequirementTabGroup.hasPendingChangesOf(owner)) {

				RequirementTabGroup.newVersionButtonOf(owner).setEnabled(false);
				RequirementTabGroup.saveButtonOf(owner).setEnabled(false);
			}
		}
	}

}
