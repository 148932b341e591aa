/*
 * Mouse-up listener that has its StyledTextCellEditor update copy, delete and select-all
 * enablement after each click, since a click may change the selection.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class StyledEditorMouseUpListener extends MouseAdapter
{
	final StyledTextCellEditor owner;

	StyledEditorMouseUpListener( StyledTextCellEditor we )
	{
		owner = we;
	}

	public void mouseUp( MouseEvent e )
	{
		owner.updateCopyEnablement();
		owner.updateDeleteEnablement();
		owner.updateSelectAllEnablement();
	}
}
