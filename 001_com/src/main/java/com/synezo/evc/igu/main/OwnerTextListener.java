package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class OwnerTextListener implements ModifyListener {

	final CommentsPanel owner;

	OwnerTextListener(CommentsPanel owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		if (CommentsPanel.requirementOf(owner) != null) {
			// A differing author enables the new-version button; on a match it is disabled only
			// when no other change is pending.
			if (!CommentsPanel.versionAuthorTextOf(owner).getText().equals(CommentsPanel.requirementVersionOf(owner).getOwner())) {
				CommentsPanel.setAuthorChanged(owner, true);
				CommentsPanel.newVersionButtonOf(owner).setEnabled(true);
			} else {
				CommentsPanel.setAuthorChanged(owner, false);
				if (!CommentsPanel.hasChangesOf(owner))
					CommentsPanel.newVersionButtonOf(owner).setEnabled(false);
			}
		}

	}
}
