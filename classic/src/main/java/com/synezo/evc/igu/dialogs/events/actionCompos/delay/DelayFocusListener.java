package com.synezo.evc.igu.dialogs.events.actionCompos.delay;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Stores the delay text when the value field loses focus.
 */
class DelayFocusListener implements FocusListener {
	final /*package*/ DelayComposite owner;
	@Override
	public void focusGained(FocusEvent e) {}

	/*package*/ DelayFocusListener(DelayComposite owner) {
		this.owner = owner;
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		// Caches the field text on blur, so the owner's lastText follows what the user typed.
		owner.lastText = owner.getValueField().getText();
	}
}
