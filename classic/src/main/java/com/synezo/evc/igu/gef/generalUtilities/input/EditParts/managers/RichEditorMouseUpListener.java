/*
 * Mouse-up listener that has its ComboKeyManager refresh the copy/cut, delete and select-all
 * states after each click, since a click can change the selection.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RichEditorMouseUpListener extends MouseAdapter
{
	final ComboKeyManager owner;

	RichEditorMouseUpListener( ComboKeyManager we )
	{
		owner = we;
	}

	public void mouseUp( MouseEvent e )
	{
		ComboKeyManager.refreshCopyCut( owner );
		ComboKeyManager.refreshDelete( owner );
		ComboKeyManager.refreshSelectAll( owner );
	}
}
