/*
 * Reacts to text edits in a value spinner by parsing the text as an integer, clamping it to the
 * spinner's range and notifying the spinner's owner. It shares the dirty, digits and selection
 * fields with the spinner's key and mouse listeners.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class IntegerTextModifyListener implements ModifyListener {
	final ValueSpinner owner;

	IntegerTextModifyListener(ValueSpinner owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent me) {
		if (owner.notifying) {
			String text = owner.getText();
			// An empty field counts as 0, so if the selection is already 0, clearing the field
			// changes nothing.
			if (text.equals("")) {
				text = "0";
			}
			if (text.equals(Integer.toString(owner.selection)))
				return;
			else {

				// The text is applied only when the spinner is read-only, after arrow or mouse
				// changes (digits 2), or when no key is held down. While the user types, the Enter
				// handler applies it instead.
				if (owner.readOnly || owner.digits == 2 || !owner.dirty) {
					// The text must be an optional minus followed by digits, within maxDigits
					// characters including the sign.
					if (text.matches("[-]?[\\d]+")
							&& text.length() <= owner.maxDigits) {

						if (owner.selection != Integer.valueOf(text).intValue()) {
							owner.selection = new Integer(text);

							if (owner.selection > owner.maximum) {
								owner.selection = owner.maximum;
							} else if (owner.selection < owner.minimum) {
								owner.selection = owner.minimum;
							}
							if (owner.owner != null) {
								owner.owner.firePropertyChange(owner.name, null, null);
							}

							owner.previousSelection = owner.selection;
						}
					}
				}

			}
		}
	}
}
