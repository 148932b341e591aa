/*
 * Prints a message to standard output whenever the plain CCombo in the demo loses focus; gaining
 * focus does nothing.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class ComboFocusListener implements FocusListener {
	final PComboDemo pComboDemo;

	ComboFocusListener(PComboDemo pComboDemo) {
		this.pComboDemo = pComboDemo;
	}

	public void focusLost(FocusEvent e) {
		System.out.println("Focus Lost");
	}

	public void focusGained(FocusEvent e) {
	}

}
