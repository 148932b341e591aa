/*
 * Routes loss of focus on the combo control to the owning combo cell editor's static focus-lost
 * handler.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ToolFocusLostListener extends FocusAdapter {
	final ComboCellEditorBase owner;

	ToolFocusLostListener(ComboCellEditorBase owner_) {
		owner = owner_;
	}
	
	public void focusLost(FocusEvent e) {
		ComboCellEditorBase.handleFocusLost(owner);
	}
}
