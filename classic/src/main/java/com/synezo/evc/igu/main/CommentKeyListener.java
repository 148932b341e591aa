/*
 * Key handler for the comments tree: Delete or Backspace removes the selected comments through a
 * command on the user interface editor's command stack, and space key events are cancelled while
 * the editor is suppressed.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.DeleteCommentOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.EditDomain;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class CommentKeyListener implements KeyListener {

	final CommentsComposite owner;

	CommentKeyListener(CommentsComposite owner) {
		this.owner = owner;
	}

	public void keyPressed(KeyEvent e) {

		if (e.keyCode == SWT.DEL || e.keyCode == SWT.BS) {
			EditDomain domain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();
			// The whole current selection goes into one DeleteCommentOperation, so several
			// comments are removed by a single command.
			DeleteCommentOperation toDo = new DeleteCommentOperation(((StructuredSelection) CommentsComposite.getTreeViewer(owner).getSelection()).toList());
			OperationCommand commentCommand = new OperationCommand(domain, toDo);
			domain.getCommandStack().execute(commentCommand);
		}
		// Key code 32 is the space character; it is cancelled on both press and release so the
		// tree does not act on it.
		if (e.keyCode == 32)
			if (GefResources.editorSuppressed)
				e.doit = false;

	}

	public void keyReleased(KeyEvent e) {

		if (e.keyCode == 32)
			if (GefResources.editorSuppressed)
				e.doit = false;
	}

}
