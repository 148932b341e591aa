/*
 * Runs the dialog's applyFilter when either Return or keypad Enter is released, so pressing Enter
 * applies the filter text.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class  EnterKeyAdapterCopy extends KeyAdapter {

	final CheckTreeDialog dialog;

	EnterKeyAdapterCopy(CheckTreeDialog dialog) {
		this.dialog = dialog;
	}

	public void keyReleased(KeyEvent e) {
	    if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR ){
	    	dialog.applyFilter();
	    }
	}

}
