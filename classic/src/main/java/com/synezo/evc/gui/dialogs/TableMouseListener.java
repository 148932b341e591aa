/*
 * On a mouse press over the owner's parameter table, finds the row and column under the pointer
 * and opens an editor for that cell.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

class TableMouseListener extends MouseAdapter {
	TableMouseListener(ParameterTableComposite owner) {
		this.owner = owner;
	}

	public void mouseDown(MouseEvent event) {
		Point mousePoint = new Point(event.x, event.y);

		TableItem item = ParameterTableComposite.getTable(owner).getItemAt(mousePoint);

		// item is null when the press lands outside any row, such as below the last one.
		if (item != null) {
			// the first column is not editable
			for (int i = 0; i < ParameterTableComposite.getTable(owner).getColumnCount(); i++) {
				// Tests each column's cell bounds; a press inside column 2 calls editCell with
				// index 2, while column 0 is skipped by i > 0.
				if (item.getBounds(i).contains(mousePoint) && i > 0) {
					ParameterTableComposite.editCell(owner, item, i);
				}
			}
		}
	}
	
	final ParameterTableComposite owner;
	
}
