package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Handle enter or escape key while editing the name of the library.
 */
class ConfirmCancelKeyListener implements KeyListener {
	final LibraryPalettePane owner;

	ConfirmCancelKeyListener(LibraryPalettePane owner) {
		this.owner = owner;
	}

	/**
	 * Both keys act on release, not press. Enter commits the edited name; escape restores the text
	 * from the current name.
	 */
	public void keyReleased(KeyEvent e) {
		// it was enter key
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			LibraryPalettePane.commitNameOf(owner);
		}
		// it was escape key
		if (e.keyCode == 27) {
			owner.updateNameText();
		}
	}

	public void keyPressed(KeyEvent ee) {
	}
}
