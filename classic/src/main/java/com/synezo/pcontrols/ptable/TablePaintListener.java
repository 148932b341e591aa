/*
 * On each table paint, lets the PTable draw its empty filler rows, and draws column lines only
 * when sorting is enabled and the table is decorated.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class TablePaintListener implements PaintListener {

	final PTable owner;

	TablePaintListener(PTable pTable) {
		this.owner = pTable;
	}

	public void paintControl(PaintEvent e) {
		PTable.paintEmptyRowsOf(owner, e.gc);
		if (owner.isSortEnabled() && owner.isDecorated()) {
			PTable.paintColumnLinesOf(owner, e.gc);
		}
	}

}
