/*
 * On selection, wraps a ModifyCommentOperation for the stored comment in an OperationCommand and
 * executes it on the application's shared command stack; default selection does nothing.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CommentModifyListener implements SelectionListener {
	public void widgetSelected(SelectionEvent e) {
		ModifyCommentOperation operation = new ModifyCommentOperation(this.comment);
		OperationCommand command = new OperationCommand(operation);
		Application.commandStack.execute(command);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	CommentModifyListener(CommentsPanel owner, Comment comment) {
		this.owner = owner;
		this.comment = comment;
	}

	final CommentsPanel owner;

	private final Comment comment;
}
