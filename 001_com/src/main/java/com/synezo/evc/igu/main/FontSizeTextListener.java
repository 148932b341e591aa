package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Marks the comments panel as changed whenever the author text differs from the requirement's
 * creator.
 */
class FontSizeTextListener implements ModifyListener {
	final CommentsPanel owner;

	FontSizeTextListener(CommentsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// With no requirement loaded, the pending flag keeps whatever value it already had.
		if (CommentsPanel.requirementOf(owner) != null) {
			if (!CommentsPanel.authorTextOf(owner).getText().equals(CommentsPanel.requirementOf(owner).getCreator()))
				CommentsPanel.setPendingChange(owner, true);
			else {
				CommentsPanel.setPendingChange(owner, false);
			}

		}
	}
}
