/*
 * Calls the host dialog's applyFilter when Return or keypad Enter is released in the widget this
 * listener is attached to.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyAdapter5 extends KeyAdapter {
	final CheckTreeDialog host;
	EnterKeyAdapter5(CheckTreeDialog host) {
		this.host = host;
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) 
		{
			host.applyFilter();
		}
	}
}
