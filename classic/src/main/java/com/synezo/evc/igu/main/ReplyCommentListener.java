/*
 * Handles a reply request on a comment by building a ReplyCommentOperation, wrapping it in an
 * OperationCommand and executing it on the application's GEF command stack. Executing through the
 * stack records the reply there, so it can be undone.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.ReplyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ReplyCommentListener implements SelectionListener {

	private final Comment comment;

	final CommentsTabComposite outer;

	ReplyCommentListener(CommentsTabComposite theOuter,
			Comment treeItemComment) {
		outer = theOuter;
		this.comment = treeItemComment;

	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		Comment actualComment = this.comment;

		// Only one level is climbed. A reply to a reply goes to that reply's parent, and a
		// top-level comment is replied to directly.
		if(comment.getParent() != null) {
			actualComment = comment.getParent();
		}
		ReplyCommentOperation operation =
				new ReplyCommentOperation(actualComment);
		OperationCommand gefCommand = new OperationCommand(
				operation);

		Application.commandStack.execute(gefCommand);

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
