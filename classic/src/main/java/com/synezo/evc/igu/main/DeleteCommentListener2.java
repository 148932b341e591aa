/*
 * Deletes comments when a widget is selected, by running a DeleteCommentOperation through the
 * application's command stack. Each listener either holds a fixed list given at construction or
 * reads the tab's current selection at each click.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.DeleteCommentOperation;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DeleteCommentListener2 implements SelectionListener {
	final CommentsPanel owner;
private final ArrayList comments;

	/**
	 * The comments tab whose selected comments are deleted; null when the list is fixed.
	 */
	private final CommentsTab tab;

	DeleteCommentListener2(CommentsPanel panel, ArrayList list) {
		owner = panel;
		comments = list;
		tab = null;
	}

	DeleteCommentListener2(CommentsTab tab) {
		owner = null;
		comments = null;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The tab's selection is read at click time, so it matches whatever is selected when the
		// button fires; an empty list creates no command.
		ArrayList comments = tab != null ? CommentsTab.selectedCommentsOf(tab) : this.comments;
		if (comments.isEmpty()) return;
		DeleteCommentOperation operation = new DeleteCommentOperation(comments);
		OperationCommand cmd = new OperationCommand(operation);
		Application.commandStack.execute(cmd);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
