/*
 * Mouse-up listener that refreshes copy/cut, delete and select-all for its ComboCellEditorBase
 * after each click, through that class's static refresh methods.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TextEditorMouseUpListener extends MouseAdapter
{
	final ComboCellEditorBase owner;

	TextEditorMouseUpListener( ComboCellEditorBase we )
	{
		owner = we;
	}

	public void mouseUp( MouseEvent e )
	{
		ComboCellEditorBase.refreshCopyCut( owner );
		ComboCellEditorBase.refreshDelete( owner );
		ComboCellEditorBase.refreshSelectAll( owner );
	}
}
