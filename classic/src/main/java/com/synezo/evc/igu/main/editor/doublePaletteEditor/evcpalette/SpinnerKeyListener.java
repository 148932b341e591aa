/*
 * Key listener for a value spinner that applies typed text when Enter is pressed and, on Cocoa,
 * filters which keys reach the field. Each key press sets dirty and resets digits to 0; Enter then
 * sets digits to 1 and the up and down arrows set it to 2. The modify listener reads these flags
 * to decide whether to apply the text itself. Any key release clears dirty and sets firstCheck.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpinnerKeyListener implements KeyListener {

	final ValueSpinner owner;

	SpinnerKeyListener(ValueSpinner owner) {
		this.owner = owner;
	}

	public void keyPressed(KeyEvent ke) {
		owner.dirty = true;
		owner.digits = 0;
		// Because dirty was just set, this test reduces to: the spinner is not read-only and the
		// key is Enter.
		if (!owner.readOnly && owner.dirty && ke.character == '\r') {
			owner.digits = 1;
			String text = owner.getText();
			// Same parse and clamp as the modify listener. For example, with minimum 0 and maximum
			// 100, typing 150 and pressing Enter stores 100 and fires a property change under the
			// spinner's name.
			if (text.matches("[-]?[\\d]+") && text.length() <= owner.maxDigits) {
				if (owner.selection != Integer.valueOf(text).intValue()) {
					owner.selection = new Integer(text);
					if (owner.selection > owner.maximum) {
						owner.selection = owner.maximum;
					} else if (owner.selection < owner.minimum) {
						owner.selection = owner.minimum;
					}
					if (owner.owner != null) {
						owner.owner.firePropertyChange(owner.name, null,
								null);
					}
					owner.previousSelection = owner.selection;
				}
			}
		} else if (owner.dirty
				&& (ke.keyCode == SWT.ARROW_UP
						|| ke.keyCode == SWT.ARROW_DOWN)) {
			// up and down arrows mark the change as coming from the arrows
			owner.digits = 2;
		}
		if (GefUtilities.cocoaPlatform) {
			// Once the text reaches maxDigits, only backspace, delete and the arrow keys pass;
			// every other key is blocked.
			if (owner.getText().length() >= owner.maxDigits) {
				if (ke.character != '\b'
						&& ke.character != '\u007F'
						&& ke.keyCode != SWT.ARROW_DOWN
						&& ke.keyCode != SWT.ARROW_LEFT
						&& ke.keyCode != SWT.ARROW_RIGHT
						&& ke.keyCode != SWT.ARROW_UP)
					ke.doit = false;
				else
					ke.doit = true;
			} else {
				String str = String.valueOf(ke.character);
				if (ke.character != '\b'
						&& ke.character != '\u007F'
						&& ke.keyCode != SWT.ARROW_DOWN
						&& ke.keyCode != SWT.ARROW_LEFT
						&& ke.keyCode != SWT.ARROW_RIGHT
						&& ke.keyCode != SWT.ARROW_UP && ke.character != '-') {
					// Below the limit, a single digit, a minus, backspace, delete or an arrow key
					// passes; other characters are rejected.
					if (str.length() == 1 && str.matches("[\\d]+")) {
						ke.doit = true;
					} else {
						ke.doit = false;
					}
				} else {
					ke.doit = true;
				}

			}
		}
	}

	public void keyReleased(KeyEvent ke) {
		owner.dirty = false;
		
		owner.firstCheck = true;
	}
}
