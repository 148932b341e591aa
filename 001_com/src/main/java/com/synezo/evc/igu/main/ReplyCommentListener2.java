package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.ReplyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ReplyCommentListener2 implements SelectionListener {
	final CommentsPanel owner;
	private final Comment comment;

	ReplyCommentListener2(CommentsPanel panel, Comment comment) {
		owner = panel;
		this.comment = comment;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Comment newParent=comment;
		// A reply to a reply goes to that comment's parent, one level up, instead of the comment
		// itself.
		if (comment.getParent()!=null) newParent=comment.getParent();
		ReplyCommentOperation operation = new ReplyCommentOperation(newParent);
		OperationCommand cmd = new OperationCommand(operation);
		Application.commandStack.execute(cmd);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
