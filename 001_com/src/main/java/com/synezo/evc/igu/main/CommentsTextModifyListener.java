package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CommentsTextModifyListener implements ModifyListener
{
	/**
	 * {@link CommentsPanel} Editor to which this listener belongs
	 */
	final CommentsPanel editor;
	
	
	/**
	 * Constructor
	 * 
	 * @param editor {@link CommentsPanel} to which this listener belongs
	 */
	CommentsTextModifyListener(CommentsPanel editor)
	{
		this.editor = editor;
	}
	
	
	public void modifyText(ModifyEvent evt)
	{
		if(CommentsPanel.requirementOf(editor) != null)
		{
			if(!CommentsPanel.commentsTextOf(editor).getText().equals(CommentsPanel.requirementVersionOf(editor).getComments()))
			{
				CommentsPanel.setDescriptionChanged(editor,true);
				CommentsPanel.newVersionButtonOf(editor).setEnabled(true);
			}
			else
			{
				CommentsPanel.setDescriptionChanged(editor,false);
				if(CommentsPanel.hasChangesOf(editor) == false)
					CommentsPanel.newVersionButtonOf(editor).setEnabled(false);
			}
		}
	}
}
