package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;

class KeyBlockVerifyListener implements VerifyKeyListener
{
	final RichTextCellEditor2 editManager;

	KeyBlockVerifyListener( RichTextCellEditor2 em )
	{
		editManager = em;
	}

	@Override
	public void verifyKey( VerifyEvent event )
	{
		// Swallows Ctrl+I
		if( ( event.keyCode == 'i' ) && ( event.stateMask == SWT.CTRL ) )
		{
			event.doit = false;
		}
	}
}
