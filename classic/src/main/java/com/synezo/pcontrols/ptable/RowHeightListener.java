/*
 * Gives every measured row the PTable's row height, one pixel less off Windows, so 20 becomes 19.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.PlatformUtils;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RowHeightListener implements Listener {

	final PTable owner;

	RowHeightListener(PTable pTable) {
		this.owner = pTable;
	}

	public void handleEvent(Event e) {
		e.height = PTable.getRowHeightOf(owner) - (PlatformUtils.isNotWindows() ? 1 : 0);
		// An auto-scroll request arms suppressSelection on one event; the next event clears it and
		// refreshes the layout with redraw turned off.
		if (PTable.isSuppressSelection(owner)) {
			PTable.setSuppressSelection(owner, false);
			owner.setRedraw(false);
			owner.updateLayout();
			owner.setRedraw(true);
		}
		if (PTable.isAutoScroll(owner)) {
			PTable.setSuppressSelection(owner, true);
			PTable.setAutoScroll(owner, false);
		}
	}

}
