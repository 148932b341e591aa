package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.custom.StyleRange;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * On mouse up, refreshes the edit actions of the rich text editor and, when the caret
 * is not in the selected run, notifies the helper.
 */
class CommitMouseUpListener extends MouseAdapter
{
	final RichTextCellEditor2 owner;

	CommitMouseUpListener( RichTextCellEditor2 we )
	{
		owner = we;
	}

	public void mouseUp( MouseEvent event )
	{
		RichTextCellEditor2.refreshCopyCut( owner );
		RichTextCellEditor2.refreshDelete( owner );
		RichTextCellEditor2.refreshSelectAll( owner );

		StyleRange ctrlRange = RichTextCellEditor2.getCurrentRunOf( owner );

		// The font helper is told when there is no selected run, no run at the caret, or the two
		// differ in style. When the styles match, nothing happens.
		if( ( RichTextCellEditor2.getSelectedRun( owner ) == null ) || ( ctrlRange == null ) || !RichTextCellEditor2.getSelectedRun( owner ).similarTo( ctrlRange ) )
		{
			RichTextCellEditor2.getFontHelper( owner ).refreshSelection();
		}
	}
}
