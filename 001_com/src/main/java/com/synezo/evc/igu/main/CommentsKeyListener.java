package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.DeleteCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Listener of comments related key events
 *
 */
class CommentsKeyListener implements KeyListener {

	final CommentsPanel owner;

	/**
	 * Constructor of the class, requiring the instance of the commentsPanel to
	 * which this listener is attached
	 * 
	 * @param commentsPanel
	 */
	CommentsKeyListener(CommentsPanel commentsPanel) {
		this.owner = commentsPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events. KeyEvent)
	 */

	public void keyPressed(KeyEvent e) {
		// Delete and Backspace both remove every selected comment, executed as a single command on
		// the command stack.
		if (e.keyCode == SWT.DEL || e.keyCode == SWT.BS) {

			if (!CommentsPanel.getTable(owner).getSelection().isEmpty()) {

				List<Comment> commentsArray = new ArrayList<Comment>();

				// if there is at least one item selected
				for (Iterator iterator = ((StructuredSelection) CommentsPanel
						.getTable(owner).getSelection()).iterator(); iterator
						.hasNext();) {
					// The cast assumes the table holds only Comment elements.
					Comment comment = (Comment) iterator.next();

					commentsArray.add(comment);

				}
				DeleteCommentOperation deleteComentOp = new DeleteCommentOperation(
						commentsArray);
				OperationCommand command = new OperationCommand(deleteComentOp);
				Application.commandStack.execute(command);

			}
		}

		// On mac, space is cancelled on both press and release, so neither reaches the default
		// handling.
		if (e.keyCode == SWT.SPACE && GefUtilities.macPlatform) {
			// On mac the space key is swallowed

			e.doit = false;

		}
		// F2 edits the selected comment whether or not the other keys matched.
		if (e.keyCode == SWT.F2){
			owner.editSelectedComment();
		}

	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.keyCode == SWT.SPACE && GefUtilities.macPlatform) {
			// On mac the space key is swallowed

			e.doit = false;

		}

	}

}
