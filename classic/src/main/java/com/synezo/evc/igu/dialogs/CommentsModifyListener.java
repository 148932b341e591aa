/*
 * Tracks whether the requirement dialog's comments text differs from the stored version's
 * comments, records this through setJustificationChanged, and enables the new-version button on
 * any difference. It does nothing while no requirement is loaded.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CommentsModifyListener implements ModifyListener {
	final RequirementDialog owner;

	CommentsModifyListener(final RequirementDialog owner) {
		this.owner = owner;
	}

	public void modifyText(final ModifyEvent modification) {
		if (owner.getRequirement() != null) {

			if (!owner.getCommentsText().getText().equals(RequirementDialog.getRequirementVersion(owner
					).getComments())) {
				RequirementDialog.setJustificationChanged(owner, true);
				owner.getNewVersionButton().setEnabled(true);
			} else {

				RequirementDialog.setJustificationChanged(owner, false);
				// Reverting the comments disables the button only when checkChanges reports no
				// other pending change, so other edits keep it enabled.
				if (!RequirementDialog.checkChanges(owner)) {
					owner.getNewVersionButton().setEnabled(false);
				}
			}
		}
	}
}
