/*
 * Takes the owner tree viewer's current selection and, if it holds anything, passes all its
 * elements as one list to a single DeleteCommentOperation. That operation runs as one
 * OperationCommand on the shared Application.commandStack.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.DeleteCommentOperation;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Deletes the comments selected in a CommentsComposite's tree by running a command on
 * Application.commandStack.
 */
class DeleteSelectedCommentsListener extends SelectionAdapter {

	final CommentsComposite owner;

	DeleteSelectedCommentsListener(CommentsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		IStructuredSelection selection = (IStructuredSelection) CommentsComposite.getTreeViewer(owner).getSelection();
		// An empty selection runs no command at all.
		if (!selection.isEmpty()) {
			Application.commandStack.execute(new OperationCommand(new DeleteCommentOperation(selection.toList())));
		}
	}
}
