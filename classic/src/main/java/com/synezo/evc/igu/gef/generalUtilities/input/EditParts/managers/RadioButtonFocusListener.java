/*
 * Hands focus loss to StyledTextCellEditor's static handler for its owner, the same path the
 * editor focus-lost listener uses.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Forwards focus loss to the owning cell editor
 * 
 */
class RadioButtonFocusListener extends FocusAdapter {
	final StyledTextCellEditor owner;

	RadioButtonFocusListener(StyledTextCellEditor owner_) {
		owner = owner_;
	}

	public void focusLost(FocusEvent e) {
		StyledTextCellEditor.handleFocusLost(owner);
	}
}
