package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Forwards focus-lost events to the owning combo cell editor.
 */
class TextFocusAdapter extends FocusAdapter {

	final ComboCellEditor target;

	TextFocusAdapter(ComboCellEditor target) {
		this.target = target;
	}

	/**
	 * Only focus loss goes to the editor; focus gained keeps FocusAdapter's empty default.
	 */
	public void focusLost(FocusEvent e) {
		target.focusLost();
	}
}
