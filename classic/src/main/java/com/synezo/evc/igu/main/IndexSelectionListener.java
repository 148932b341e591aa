/*
 * Applies the line style at a fixed index, bound when the listener is created, to its dropdown,
 * and then refreshes the dropdown's selection.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class IndexSelectionListener implements SelectionListener {
	final LineStyleDropdown owner;
private final int index;

	IndexSelectionListener(LineStyleDropdown dropdown, int i) {
		owner = dropdown;
		index = i;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.selectStyle(index);
		LineStyleDropdown.refreshSelection(owner);
	}

}
