/*
 * Modify listener that reports every text change of its control to the owning ComboCellEditorBase
 * through editOccured, passing the event on.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener implements ModifyListener
{
	final ComboCellEditorBase editor;

	TextModifyListener( ComboCellEditorBase editor1 )
	{
		editor = editor1;
	}

	public void modifyText( ModifyEvent e )
	{
		editor.editOccured( e );
	}
}
