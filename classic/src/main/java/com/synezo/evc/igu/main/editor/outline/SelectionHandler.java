package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Copies the tree's selection into the column outline viewer, the tree's header row included
 * when it is selected.
 */
class SelectionHandler implements SelectionListener {

	final ColumnOutlineViewer owner;

	SelectionHandler(ColumnOutlineViewer owner) {
		this.owner = owner;
	}

	/**
	 * Default selection is handled exactly like a normal selection.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		owner.updateSelectionFromTree();
	}
}
