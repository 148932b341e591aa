/*
 * Tracks whether the description text differs from the DESCRIPTION field stored in the
 * requirement's version, and enables or disables the new-version and save buttons to match.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class DescriptionModifyListener implements ModifyListener {
		final RequirementTabGroup owner;

		DescriptionModifyListener(RequirementTabGroup group) {
			owner = group;
		}

		public void modifyText(ModifyEvent e) {
			// Does nothing while no requirement is loaded.
			if (RequirementTabGroup.requirementOf(owner) != null) {
				if (!RequirementTabGroup.descriptionTextOf(owner).getTextContent().equals(RequirementTabGroup.versionOf(owner).getFixFieldValue(RequirementFixField.DESCRIPTION))) {
					RequirementTabGroup.setSourceEdited(owner, true);
					RequirementTabGroup.newVersionButtonOf(owner).setEnabled(true);
					RequirementTabGroup.saveButtonOf(owner).setEnabled(true);
				} else {
					RequirementTabGroup.setSourceEdited(owner, false);
					// Matching text clears only this flag; the buttons stay enabled while the
					// owner still reports other pending changes.
					if (!RequirementTabGroup.hasPendingChangesOf(owner)) {
						RequirementTabGroup.newVersionButtonOf(owner).setEnabled(false);
						RequirementTabGroup.saveButtonOf(owner).setEnabled(false);
					}
				}
			}
		}

	}
