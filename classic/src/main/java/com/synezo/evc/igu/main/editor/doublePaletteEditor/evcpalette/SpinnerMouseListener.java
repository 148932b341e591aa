/*
 * Marks mouse changes on a value spinner as arrow-style by setting digits to 2. dirty stays true
 * only while the button is down, and firstCheck is set on release.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class SpinnerMouseListener implements MouseListener {
	final ValueSpinner owner;

	SpinnerMouseListener(ValueSpinner owner) {
		this.owner = owner;
	}

	public void mouseDoubleClick(MouseEvent me) {
	}

	public void mouseDown(MouseEvent me) {
		owner.digits = 2;
		owner.dirty = true;
	}

	public void mouseUp(MouseEvent me) {
		owner.firstCheck = true;
		owner.dirty = false;
		owner.digits = 2;
	}
}
