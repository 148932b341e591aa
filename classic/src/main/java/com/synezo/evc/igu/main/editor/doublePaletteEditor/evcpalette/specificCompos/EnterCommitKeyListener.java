/*
 * Commits the palette's text field when Enter is pressed. The new text becomes the palette's
 * current text and an "Operation" property change is fired, but only when the text differs from
 * the stored value.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

// Consistent commit on "Enter" pressed
class EnterCommitKeyListener implements KeyListener {
	final TextBoxPalette textBoxPalette;

	EnterCommitKeyListener(TextBoxPalette textBoxPalette) {
		this.textBoxPalette = textBoxPalette;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		String newText = TextBoxPalette.getTextField(textBoxPalette).getText();
		if (e.character == SWT.CR
				&& !newText.equals(TextBoxPalette.getCurrentText(textBoxPalette))) {
			TextBoxPalette.setCurrentText(textBoxPalette, newText);
			textBoxPalette.firePropertyChange("Operation", null, null);
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}
}
