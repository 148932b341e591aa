package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.ReplyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Replies to the comment selected in a CommentsComposite's tree. The reply always targets the
 * top-level comment: if the selected comment has a parent, the parent is used.
 */
class ReplySelectedCommentListener extends SelectionAdapter {

	final CommentsComposite owner;

	ReplySelectedCommentListener(CommentsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Object selected = ((IStructuredSelection) CommentsComposite.getTreeViewer(owner).getSelection()).getFirstElement();
		if (selected instanceof Comment) {
			Comment comment = (Comment) selected;
			if (comment.getParent() != null) {
				comment = comment.getParent();
			}
			Application.commandStack.execute(new OperationCommand(new ReplyCommentOperation(comment)));
		}
	}
}
