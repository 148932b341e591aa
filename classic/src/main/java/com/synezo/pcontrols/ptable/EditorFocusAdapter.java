/*
 * Focus listener for a ComboCellEditor: losing focus is passed to the editor's focusLost, and
 * gaining focus shows the combo's dropdown.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class EditorFocusAdapter extends FocusAdapter {
	final ComboCellEditor owner;
	
	EditorFocusAdapter(ComboCellEditor target) {
		owner = target;
	}

	public void focusLost(final FocusEvent e) {
		owner.focusLost();
	}

	public void focusGained(final FocusEvent e) {
		super.focusGained(e);
		owner.combo.setDropDownVisible(true);
	}
}
