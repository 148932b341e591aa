package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A listener for the text field that blocks the space key.
 *
 */
class SpaceKeyBlocker2 implements Listener {
	final SearchResultPanel  owner;
	
	SpaceKeyBlocker2(SearchResultPanel  panel){
		owner = panel;
	}
	
	public void handleEvent(Event e) {
		// Key code 32 is space. Setting doit to false cancels the keystroke.
		if(e.keyCode==SWT.SPACE){
			e.doit = false;	
		}
	}
}
