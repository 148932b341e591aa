/*
 * Makes the owning ComboCellEditor apply its value on both a plain selection and a default
 * selection, such as pressing Enter.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditorSelectionAdapter extends SelectionAdapter {
	final ComboCellEditor owner;

	EditorSelectionAdapter(ComboCellEditor target) {
		owner = target;
	}

	public void widgetDefaultSelected(final SelectionEvent e) {
		owner.applyValue();
	}

	public void widgetSelected(final SelectionEvent e) {
		owner.applyValue();
	}
}
