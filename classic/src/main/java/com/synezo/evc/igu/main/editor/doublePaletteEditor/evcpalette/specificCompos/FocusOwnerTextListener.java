/*
 * Commits the name text field to the canvas component's name when the field loses focus.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusOwnerTextListener implements FocusListener {
	final CanvasCompo owner;

	FocusOwnerTextListener(CanvasCompo owner) {
		this.owner = owner;
	}

	public void focusLost(FocusEvent fevent) {

		String value = this.owner.nameText.getText();

		// Only a changed value is stored and fires "Operation", so leaving the field without edits
		// produces no event.
		if (!value.equals(this.owner.name)) {
			this.owner.name = value;
			this.owner.firePropertyChange("Operation", null, null);
		}
	}

	public void focusGained(FocusEvent fevent) {
	}
}
