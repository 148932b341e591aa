package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Listener to avoid current key set from taking focus of popup
 * 
 */
class TraverseVetoListener implements TraverseListener {

	final KeyPressedComposite owner;

	TraverseVetoListener(KeyPressedComposite kpc) {
		owner = kpc;
	}

	public void keyTraversed(TraverseEvent e) {
		// Every traversal is cancelled, so keys like Tab are captured as the chosen key instead of
		// moving focus.
		e.doit = false;
	}

}
