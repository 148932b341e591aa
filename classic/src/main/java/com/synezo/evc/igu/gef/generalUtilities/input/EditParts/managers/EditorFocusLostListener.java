/*
 * Routes loss of focus on the editor control to the owning StyledTextCellEditor's static
 * focus-lost handler.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class EditorFocusLostListener extends FocusAdapter {
	final StyledTextCellEditor owner;
	
	EditorFocusLostListener(StyledTextCellEditor owner_) {
		owner = owner_;
	}
	
	public void focusLost(FocusEvent e) {
		StyledTextCellEditor.handleFocusLost(owner);
	}
}
