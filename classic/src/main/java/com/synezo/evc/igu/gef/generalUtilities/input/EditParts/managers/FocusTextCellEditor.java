/*
 * A JFace text cell editor that exposes the inherited focus-lost handling as a public call and,
 * whenever its control is built, creates a fresh StyleKeyHandler and adds a key listener bound to
 * this editor.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FocusTextCellEditor extends TextCellEditor {

	private StyleKeyHandler helper;

	public FocusTextCellEditor(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Lets outside code end editing the same way losing focus would.
	 */
	public void loseFocus() {
		focusLost();
	}

	protected Control createControl(Composite parent) {
		Control control = super.createControl(parent);

		helper = new StyleKeyHandler();
		control.addKeyListener(new ForwardingKeyAdapter(this));

		return control;
	}

	// Accessor used by the key listener of this editor
	static StyleKeyHandler getHelper(FocusTextCellEditor editor) {
		return editor.helper;
	}
}
