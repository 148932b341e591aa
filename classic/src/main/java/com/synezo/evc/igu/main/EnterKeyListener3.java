/*
 * Applies the owner's search filter when Enter is released, whether it comes from the main
 * keyboard (key code 13, carriage return) or from the keypad.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener3 extends KeyAdapter
{
	final RequirementsSearchComposite owner;

	EnterKeyListener3(RequirementsSearchComposite owner)
	{
		this.owner = owner;
	}

	public void keyReleased(KeyEvent e)
	{
		if (e.keyCode == 13 || e.keyCode == SWT.KEYPAD_CR)
			owner.applyFilter();
		
	}
}
