/*
 * Key handler for a NumericTextField: Enter re-sets the current value and fires the field's
 * change, and the arrow up/down and page up/down keys fire it as well.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class TextFieldKeyListener implements KeyListener {
	final NumericTextField textField;
	private boolean armed;
	
	TextFieldKeyListener(NumericTextField nText) {
		textField = nText;
		armed = true;
	}
	
	public void keyPressed(KeyEvent e) {
		// armed is true only for the first press after a release, so auto-repeat presses of a held
		// key set firstKeyInput to false.
		textField.firstKeyInput = armed;
		
		if (e.character == '\r') {
			// Setting the value to itself commits the typed text before the change is fired.
			textField.setValue(textField.getValue()); 
			textField.getNumberText();
		} else {
			if (e.keyCode == SWT.ARROW_UP ||
					e.keyCode == SWT.ARROW_DOWN) {
				textField.getNumberText();
			} else if (e.keyCode == SWT.PAGE_UP ||
					e.keyCode == SWT.PAGE_DOWN) {
				textField.getNumberText();
			}
		}
		armed = false;
	}//keyPressed

	public void keyReleased(KeyEvent e) {
		armed = true;
	}//keyReleased
	
}
