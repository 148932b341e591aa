/*
 * Starts a reply to a comment by running a ReplyCommentOperation through the application's command
 * stack. The comment is either fixed at construction or taken from the tab's selection at click
 * time.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.ReplyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ReplyCommentListener2 implements SelectionListener {
	final CommentsPanel owner;
	private final Comment comment;

	/**
	 * The comments tab whose selected comment is replied to; null when the comment is fixed.
	 */
	private final CommentsTab tab;

	ReplyCommentListener2(CommentsPanel panel, Comment comment) {
		owner = panel;
		this.comment = comment;
		this.tab = null;
	}

	ReplyCommentListener2(CommentsTab tab) {
		owner = null;
		this.comment = null;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Comment comment = tab != null ? CommentsTab.selectedCommentOf(tab) : this.comment;
		// Nothing happens when the tab has no selected comment.
		if (comment == null) return;
		Comment newParent=comment;
		// Replies attach one level up: replying to reply R of comment C targets C, so replies stay
		// under their parent comment.
		if (comment.getParent()!=null) newParent=comment.getParent();
		ReplyCommentOperation operation = new ReplyCommentOperation(newParent);
		OperationCommand cmd = new OperationCommand(operation);
		Application.commandStack.execute(cmd);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
