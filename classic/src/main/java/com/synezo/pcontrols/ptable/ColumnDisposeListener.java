/*
 * When a table column is disposed, disposes the header composite paired with it. If the PTable's
 * header exists, is visible and is not disposed, it also drops the header GridLayout's column
 * count by one and lays it out again, so the remaining header cells stay lined up with the table.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

class ColumnDisposeListener implements DisposeListener {

	final PTable owner;
	private final Composite composite;
	
	ColumnDisposeListener(PTable pTable, Composite composite) {	
		this.owner = pTable;
		this.composite = composite;
	}

	public void widgetDisposed(DisposeEvent e) {
		composite.dispose();
		if ((PTable.getHeaderOf(owner) != null) && (owner.isHeaderVisible()) && (!PTable.getHeaderOf(owner).isDisposed())) {
			((GridLayout) PTable.getHeaderOf(owner).getLayout()).numColumns--;
			PTable.getHeaderOf(owner).layout();
		}
	}

}
