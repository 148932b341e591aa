/*
 * Marks its owner dirty only on the first key press after a release. It calls the owner's
 * fireChangeAndReset for any of the four arrow keys.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * <p>
 * Key listener that reacts to the arrow keys of its owner.
 */

class ModifierKeyListener implements KeyListener {

	final ZoomablePaletteComposite owner;

	private boolean repeatGuard;

	ModifierKeyListener(ZoomablePaletteComposite owner) {
		this.owner = owner;
		repeatGuard = true;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		// Holding an arrow key gives dirty true on the first press, then false on each auto-repeat
		// until keyReleased resets the guard.
		owner.dirty = repeatGuard;
		if ((event.keyCode == SWT.ARROW_UP) || (event.keyCode == SWT.ARROW_DOWN)
				|| (event.keyCode == SWT.ARROW_LEFT) || (event.keyCode == SWT.ARROW_RIGHT))
			owner.fireChangeAndReset();
		repeatGuard = false;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		repeatGuard = true;
	}
}
