package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the element of the comment selected in the comments tab; a comment on no element shows
 * nothing.
 */
class OpenCommentElementListener extends SelectionAdapter {

	final CommentsTab owner;

	OpenCommentElementListener(CommentsTab owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Comment comment = CommentsTab.selectedCommentOf(owner);
		if (comment != null && comment.getComponent() != null) {
			CommentsPanel.selectModelItem(comment.getComponent().getItem());
		}
	}
}
