/*
 * Toggles the check column's state for the selected row when Space is pressed. With no selection
 * the index is -1 and the key is ignored; only the row at the primary selection index changes.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TableItem;

class SpaceKeyListener implements KeyListener {
	
	final PTable owner;

	SpaceKeyListener(PTable pTable) {
		this.owner = pTable;
	}

	public void keyReleased(KeyEvent e) {
		// Do nothing
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.SPACE && owner.table.getSelectionIndex() != -1) {
			TableItem item = owner.table.getItem(owner.table
					.getSelectionIndex());
			owner.getCheckColumn().setChecked(!owner.getCheckColumn().isChecked(item), item);
		}
	}

}
