/*
 * Answers accessibility caret-offset queries with the caret position of the ExpandableHeader's
 * text field, read anew at each query.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.accessibility.AccessibleTextAdapter;
import org.eclipse.swt.accessibility.AccessibleTextEvent;

class CaretAccessibleAdapter extends AccessibleTextAdapter {
	
	final ExpandableHeader owner;

	CaretAccessibleAdapter(ExpandableHeader owner) {
		super();
		this.owner = owner;
	}

	public void getCaretOffset(AccessibleTextEvent e) {
		e.offset = owner.text.getCaretPosition();
	}
}
