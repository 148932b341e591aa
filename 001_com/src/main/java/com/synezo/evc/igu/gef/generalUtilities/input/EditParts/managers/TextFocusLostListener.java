package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Forwards focus loss of the text control to TextCellEditor2.handleFocusLost.
 */
class TextFocusLostListener extends FocusAdapter {
	final TextCellEditor2 handler;

	TextFocusLostListener(TextCellEditor2 handler) {
		this.handler = handler;
	}

	@Override
	public void focusLost(FocusEvent e) {
		TextCellEditor2.handleFocusLost(this.handler);
	}

}
