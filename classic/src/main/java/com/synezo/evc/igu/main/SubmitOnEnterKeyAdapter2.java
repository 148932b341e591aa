package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * The applyFilter method will be executed pressing Enter
 */
class SubmitOnEnterKeyAdapter2 extends KeyAdapter
{
	/**
	 * {@link CheckTreeDialog} to which this adapter belongs
	 */
	final CheckTreeDialog filterBar;
	
	
	/**
	 * Constructor
	 * 
	 * @param filterBar {@link CheckTreeDialog} to which this adapter belongs
	 */
	SubmitOnEnterKeyAdapter2(CheckTreeDialog filterBar)
	{
		super();
		
		this.filterBar = filterBar;
	}
	
	
	public void keyReleased(KeyEvent event)
	{
		if(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)
			filterBar.applyFilter();
	}
}
