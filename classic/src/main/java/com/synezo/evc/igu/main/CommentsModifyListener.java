/*
 * Keeps the requirement tab's edit state in step with its comments text. On each change it
 * compares the text with the version's COMMENTS field, then sets the description-edited flag and
 * the state of the new-version and save buttons.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CommentsModifyListener implements ModifyListener {

	final RequirementTabGroup owner;

	CommentsModifyListener(RequirementTabGroup resumePanel) {
		super();
		this.owner = resumePanel;
	}

	public void modifyText(ModifyEvent e) {
		// With no requirement shown there is no version to compare against.
		if (RequirementTabGroup.requirementOf(owner) == null) {
			return;
		}
		String source = RequirementTabGroup.commentsTextOf(owner).getTextContent();
		String target = RequirementTabGroup.versionOf(owner).
				getFixFieldValue(RequirementFixField.COMMENTS);
		if (!source.equals(target)) {
			RequirementTabGroup.setDescriptionEdited(owner, true);
			RequirementTabGroup.newVersionButtonOf(owner).setEnabled(true);
			RequirementTabGroup.saveButtonOf(owner).setEnabled(true);
		} else {
			RequirementTabGroup.setDescriptionEdited(owner, false);
			// The buttons are turned off only when no other field has pending changes.
			if (!RequirementTabGroup.hasPendingChangesOf(owner)) {
				RequirementTabGroup.newVersionButtonOf(owner).setEnabled(false);
				RequirementTabGroup.saveButtonOf(owner).setEnabled(false);
			}
		}
	}

}
