/*
 * On selection, wraps a new-comment operation for the comment given at construction in an
 * OperationCommand and runs it through the application's shared command stack instead of running
 * the operation directly.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.NewRequirementCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class NewCommentSelectionListener2  implements SelectionListener
	  {
		    final CommentsPanel owner;
		final private Comment comment; 
		
		NewCommentSelectionListener2(final CommentsPanel owner,Comment comment)
		{
			this.owner  = owner  ;
  	        this.comment = comment;
		}
			
			/**
			 * Default selection, such as pressing Enter, does nothing; only a normal selection
			 * adds the comment.
			 */
			@Override
        public void widgetDefaultSelected(SelectionEvent e)
			{
			}
			
			@Override
        public void widgetSelected(SelectionEvent e)
			{

				// A new operation and command are built on every click, so each selection adds the
				// same comment again as a separate command.
				NewRequirementCommentOperation operation = new NewRequirementCommentOperation(comment);
				OperationCommand cmd = new OperationCommand (operation);
				Application.commandStack.executeCommand(cmd);
			}
	  }
