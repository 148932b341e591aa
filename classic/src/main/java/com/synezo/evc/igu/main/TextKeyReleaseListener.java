/*
 * After each key release, revalidates the owning field editor and fires its value-change events.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TextKeyReleaseListener extends KeyAdapter {
	final ValidatedStringFieldEditor owner;

	TextKeyReleaseListener(ValidatedStringFieldEditor owner) {
		super();
		this.owner = owner;
	}

	public void keyReleased(KeyEvent event) {
		owner.notifyValueChanged();
	}
}
