/*
 * Handles a menu selection by creating a requirement comment from the comment captured when the
 * menu was built. It wraps a new operation for that comment in an operation command. It then
 * executes the command on the application's shared command stack rather than running the operation
 * directly.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.NewRequirementCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RequirementFromCommentListener implements SelectionListener
{
	final CommentsTabComposite tab;

	private final Comment comment;

	RequirementFromCommentListener(CommentsTabComposite tab, Comment comment) 
	{
		this.tab = tab;
		this.comment = comment;
		
	}
	
	public void widgetSelected(SelectionEvent e) 
	{
		NewRequirementCommentOperation op = new NewRequirementCommentOperation(comment);		
		OperationCommand command = new OperationCommand(op);
		Application.commandStack.execute(command);
	}

	public void widgetDefaultSelected(SelectionEvent e) 
	{
	}
}
