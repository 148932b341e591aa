package com.synezo.evc.igu.main;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toggles a CommentsComposite between the selection scope and the all scope, then reloads its
 * tree. In the selection scope custom components and their items cannot get new comments.
 */
class SelectionModeToggleListener extends SelectionAdapter {

	final CommentsComposite owner;

	SelectionModeToggleListener(CommentsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		if (CommentsComposite.getSelectionMode(owner) == CommentsComposite.SCOPE_ALL) {
			CommentsComposite.setSelectionMode(owner, CommentsComposite.SCOPE_SELECTION);
			Object model = CommentsComposite.getSelectedModel(owner);
			CommentsComposite.getNewCommentItem(owner).setEnabled(
					!(model instanceof CustomComponent || model instanceof CustomComponentItem));
		} else {
			CommentsComposite.setSelectionMode(owner, CommentsComposite.SCOPE_ALL);
			CommentsComposite.getNewCommentItem(owner).setEnabled(true);
		}
		owner.refreshTree();
	}
}
