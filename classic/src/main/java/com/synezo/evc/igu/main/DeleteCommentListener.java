/*
 * Deletes a fixed list of comments when its widget is selected. The list given at construction is
 * wrapped in a DeleteCommentOperation and then an OperationCommand, which the application-wide
 * command stack executes. Default selection does nothing.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.DeleteCommentOperation;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DeleteCommentListener implements SelectionListener {
	final CommentsTabComposite owner;
	private final ArrayList comments;

	DeleteCommentListener(CommentsTabComposite commentsActionOwner, ArrayList comments){
		owner = commentsActionOwner;
		this.comments = comments;
	}

	public void widgetSelected(SelectionEvent e) {
		
		DeleteCommentOperation deleteOp = new DeleteCommentOperation(comments);
		OperationCommand deleteCommentCommand = new OperationCommand(deleteOp);
		Application.commandStack.execute(deleteCommentCommand);

	}

	public void widgetDefaultSelected(SelectionEvent e) {}
}
