package com.synezo.evc.igu.main.editor.outline;

import com.synezo.pcontrols.pcolumn.ActiveImageColumn;
import com.synezo.pcontrols.pcolumn.ColumnItemListener;

import org.eclipse.swt.widgets.Item;

/**
 * Listener of the outline's lock column for one part: a click on the part's row locks or unlocks
 * its element as the column now reads (active = locked). When the command cannot run, the column
 * goes back to its previous state.
 */
class ColumnVisibilityListener implements ColumnItemListener {
	final OutlineItemEditPart owner;
	private final ActiveImageColumn column;

	ColumnVisibilityListener(OutlineItemEditPart owner, ActiveImageColumn column) {
		this.owner = owner;
		this.column = column;
	}//end constructor

	public void onItemAction(Item item) {
		if (item != owner.getWidget()) {
			return;
		}//end if
		boolean locked = column.isActivated(item);
		if (!OutlineItemEditPart.applyLock(owner, locked)) {
			column.setActive(!locked, item);
		}//end if
	}//end onItemAction
}//end class ColumnVisibilityListener
