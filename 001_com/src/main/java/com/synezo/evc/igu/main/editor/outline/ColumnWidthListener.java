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
		boolean visible = column.isActivated(item);
		if (!OutlineItemEditPart.applyVisibility(owner, visible)) {
			column.setActive(!visible, item);
		}//end if
	}//end onItemAction
}//end class ColumnWidthListener
