/*
 * Keeps a StyledTextCellEditor and hands it to that class's static handleFocusLost on every focus
 * loss; the FocusEvent is ignored.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Forwards focus loss of the text control to StyledTextCellEditor.handleFocusLost.
 */
class TextFocusLostListener extends FocusAdapter {
	final StyledTextCellEditor handler;

	TextFocusLostListener(StyledTextCellEditor handler) {
		this.handler = handler;
	}

	@Override
	public void focusLost(FocusEvent e) {
		StyledTextCellEditor.handleFocusLost(this.handler);
	}

}
