package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.widgets.Composite;

/**
 * This text cell editor fills in the text control with the prefilled text of the DragManager
 *
 */
class PrefilledTextCellEditor extends FocusTextCellEditor {
	final DragManager owner;

	PrefilledTextCellEditor(DragManager owner, Composite composite, int i) {
		super(composite, i);
		this.owner = owner;
	}

	@Override
	public void setFocus() {
		super.setFocus();
		// prefilled text
		if (owner.prefilledText != null) {
			// Runs after the superclass focus handling. The prefilled text replaces the content
			// with the caret at the end; when it is null the text is left as it is.
			text.setText(owner.prefilledText);
			text.setSelection(text.getCharCount());
		}
	}
}
