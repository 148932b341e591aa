/*
 * Applies the owning requirements search's filter when Return or keypad Enter is released; all
 * other keys are ignored.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener2 extends KeyAdapter {
	
	final RequirementsSearchComposite owner;
	
	EnterKeyListener2(RequirementsSearchComposite owner) {
		super();
		this.owner = owner;
	}

	public void keyReleased(KeyEvent event) {
			if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR){
				owner.applyFilter();
			}
	}
}
