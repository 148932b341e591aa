/*
 * Reads the selected comment from the owning CommentsTab. When there is one, it wraps a
 * NewRequirementCommentOperation for it in an OperationCommand and executes that on
 * Application.commandStack.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.NewRequirementCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Makes a requirement from the comment selected in the comments tab, through the application's
 * command stack.
 */
class NewRequirementCommentListener extends SelectionAdapter {

	final CommentsTab owner;

	NewRequirementCommentListener(CommentsTab owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Comment comment = CommentsTab.selectedCommentOf(owner);
		// With no selected comment the click does nothing.
		if (comment != null) {
			NewRequirementCommentOperation operation = new NewRequirementCommentOperation(comment);
			Application.commandStack.execute(new OperationCommand(operation));
		}
	}
}
