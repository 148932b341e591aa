package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.DeleteCommentOperation;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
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
	/**
	 * The comments editor whose tree this listener serves; null for a panel.
	 */
	private final CommentsComposite2 composite;

	CommentsKeyListener(CommentsPanel commentsPanel) {
		this.owner = commentsPanel;
		this.composite = null;
	}

	CommentsKeyListener(CommentsComposite2 composite) {
		this.owner = null;
		this.composite = composite;
	}

	private TreeViewer viewer() {
		return owner != null ? CommentsPanel.getTable(owner) : CommentsComposite2.getTreeViewer(composite);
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

			if (!viewer().getSelection().isEmpty()) {

				List<Comment> commentsArray = new ArrayList<Comment>();

				// if there is at least one item selected
				for (Iterator iterator = ((StructuredSelection) viewer().getSelection()).iterator(); iterator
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
			if (owner != null) {
				owner.editSelectedComment();
			} else if (((StructuredSelection) viewer().getSelection()).size() == 1) {
				Comment comment = (Comment) ((StructuredSelection) viewer().getSelection()).getFirstElement();
				Application.commandStack.execute(new OperationCommand(new ModifyCommentOperation(comment)));
			}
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
