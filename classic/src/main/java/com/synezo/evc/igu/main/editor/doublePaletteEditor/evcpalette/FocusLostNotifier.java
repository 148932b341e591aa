/*
 * When the spinner loses focus, sets its digits to 2 and fires an SWT.Modify notification with no
 * event data to its listeners.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusLostNotifier implements FocusListener {
	
	final ValueSpinner target;
	
	FocusLostNotifier(ValueSpinner target) {
		this.target=target;
	}
	
	public void focusGained(FocusEvent e) {}
	
	public void focusLost(FocusEvent e) {
		target.digits=2;
		target.notifyListeners(SWT.Modify, null);
		
	}
}
