package com.synezo.evc.igu.main.editor.outline;

import com.synezo.pcontrols.pcolumn.ActiveImageColumn;
import com.synezo.pcontrols.pcolumn.ColumnItemListener;

import org.eclipse.swt.widgets.Item;

/**
 * Listener of the outline's eye column for one part: a click on the part's row shows or hides
 * its element as the column now reads (active = visible). When the command cannot run, the
 * column goes back to its previous state.
 */
class ColumnWidthListener implements ColumnItemListener {
	final OutlineItemEditPart owner;
	private final ActiveImageColumn column;

	ColumnWidthListener(OutlineItemEditPart owner, ActiveImageColumn column) {
		this.owner = owner;
		this.column = column;
	}//end constructor

	public void onItemAction(Item item) {
		if (item != owner.getWidget()) {
			return;
		}//end if
		boolean active = column.isActivated(item);
		if (!apply(active)) {
			column.setActive(!active, item);
		}//end if
	}//end onItemAction

	/**
	 * Runs the part's command for the column's new state; false when it cannot run
	 */
	boolean apply(boolean visible) {
		return OutlineItemEditPart.applyVisibility(owner, visible);
	}//end apply
}//end class ColumnWidthListener
