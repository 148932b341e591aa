/*
 * Key listener that cancels the space key by clearing doit on both press and release, so spaces
 * cannot be typed into the control it is attached to.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Listener que impide que se introduzcan espacios
 */
class SpaceKeySuppressor implements KeyListener {

	final ListValuesEditorCompo owner;

	SpaceKeySuppressor(ListValuesEditorCompo owner){
		this.owner=owner;
	}

	public void keyReleased(KeyEvent e) {

		if(e.keyCode==' ')
			e.doit=false;
	}

	public void keyPressed(KeyEvent e) {
		if(e.keyCode==' ')
			e.doit=false;
	}

}
