/*
 * Prints a message to standard output when the demo's focus-test FontStyleComposite loses focus;
 * gaining focus does nothing.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class PComboFocusListener implements FocusListener {
	final PComboDemo pComboDemo;

	PComboFocusListener(PComboDemo pComboDemo) {
		this.pComboDemo = pComboDemo;
	}

	public void focusLost(FocusEvent e) {
		System.out.println("PCombo Focus Lost");
	}

	public void focusGained(FocusEvent e) {
	}

}
