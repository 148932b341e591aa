package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener implements ModifyListener {

	final CommentsPanel owner;

	NameModifyListener(CommentsPanel owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		if (CommentsPanel.requirementOf(owner) != null) {
			// A differing name enables the new-version button; on a match it is disabled only when
			// no other change is pending.
			if (!CommentsPanel.nameTextOf(owner).getText().equals(CommentsPanel.requirementVersionOf(owner).getName())) {
				CommentsPanel.setVersionAuthorChanged(owner, true);
				CommentsPanel.newVersionButtonOf(owner).setEnabled(true);
			} else {
				CommentsPanel.setVersionAuthorChanged(owner, false);
				if (!CommentsPanel.hasChangesOf(owner))
					CommentsPanel.newVersionButtonOf(owner).setEnabled(false);
			}
		}

	}
}
