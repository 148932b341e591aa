package com.synezo.evc.igu.main.editor.outline;

import com.synezo.pcontrols.pcolumn.ActiveImageColumn;

/**
 * Listener of the outline's lock column for one part: a click on the part's row locks or unlocks
 * its element as the column now reads (active = locked). When the command cannot run, the column
 * goes back to its previous state.
 */
class ColumnVisibilityListener extends ColumnWidthListener {

	ColumnVisibilityListener(OutlineItemEditPart owner, ActiveImageColumn column) {
		super(owner, column);
	}//end constructor

	@Override
	boolean apply(boolean locked) {
		return OutlineItemEditPart.applyLock(owner, locked);
	}//end apply
}//end class ColumnVisibilityListener
