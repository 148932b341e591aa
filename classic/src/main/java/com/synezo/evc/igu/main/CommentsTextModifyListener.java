/*
 * Tracks whether the comments text of a requirement editor differs from the stored comments of its
 * current version, sets the description-edited flag to match, and enables or disables the
 * new-version button to suit.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CommentsTextModifyListener implements ModifyListener
{
	/**
	 * {@link RequirementTabGroup} Editor to which this listener belongs
	 */
	final RequirementTabGroup editor;
	
	
	/**
	 * Constructor
	 * 
	 * @param editor {@link RequirementTabGroup} to which this listener belongs
	 */
	CommentsTextModifyListener(RequirementTabGroup editor)
	{
		this.editor = editor;
	}
	
	
	public void modifyText(ModifyEvent evt)
	{
		if(RequirementTabGroup.requirementOf(editor) != null)
		{
			if(!RequirementTabGroup.commentsTextOf(editor).getText().equals(RequirementTabGroup.versionOf(editor).getComments()))
			{
				RequirementTabGroup.setDescriptionEdited(editor,true);
				RequirementTabGroup.newVersionButtonOf(editor).setEnabled(true);
			}
			else
			{
				RequirementTabGroup.setDescriptionEdited(editor,false);
				// Matching text disables the button only when no other changes are pending.
				if(RequirementTabGroup.hasPendingChangesOf(editor) == false)
					RequirementTabGroup.newVersionButtonOf(editor).setEnabled(false);
			}
		}
	}
}
