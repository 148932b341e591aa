/*
 * Vetoes Up and Down arrow presses on a PTable's table when the row the selection would move onto
 * is a SkippableTableItem marked as skipped, so the selection stays where it is instead of landing
 * on that row.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TableItem;

class ArrowKeyListener implements KeyListener {

	final PTable owner;

	ArrowKeyListener(PTable pTable) {
		this.owner = pTable;
	}

	public void keyReleased(KeyEvent e) {
		// Do nothing
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.ARROW_DOWN) {
			int index = owner.table.getSelectionIndex();
			// With no selection the index is -1, so row 0 is checked; on the last row there is no
			// next item and the key passes through untouched.
			if (index < owner.table.getItemCount() - 1) {
				index++;
				TableItem item = owner.table.getItem(index);
				if (item instanceof SkippableTableItem && ((SkippableTableItem) item).getSkipped()) {
					e.doit = false;
				}
			}
		} else if (e.keyCode == SWT.ARROW_UP) {
			int index = owner.table.getSelectionIndex();
			if (index > 0) {
				index--;
				TableItem item = owner.table.getItem(index);
				if (item instanceof SkippableTableItem && ((SkippableTableItem) item).getSkipped()) {
					e.doit = false;
				}
			}
		}
	}

}
