/*
 * Keeps a header cell as wide as its table column: on each column resize it copies the column
 * width into the cell's GridData width hint, then lays out, redraws and immediately updates the
 * header before the PTable refreshes its own layout.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.TableColumn;

class ColumnResizeListener2 implements ControlListener {

	final PTable owner;
	private final GridData layoutData;
	private final TableColumn column;
	
	ColumnResizeListener2(PTable pTable, GridData data, TableColumn column) {
		this.owner = pTable;
		this.layoutData = data;
		this.column = column;
	}
	
	public void controlResized(ControlEvent e) {
		layoutData.widthHint = column.getWidth();
		PTable.getHeaderOf(owner).layout();
		PTable.getHeaderOf(owner).redraw();
		PTable.getHeaderOf(owner).update();
		owner.updateLayout();
	}

	public void controlMoved(ControlEvent e) {
		// Do nothing
	}

}
