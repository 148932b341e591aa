/*
 * Forwards a Return traversal on a message dialog to its traverseReturn handling; every other
 * traversal, such as Escape or Tab, is left alone.
 */
package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Listener for the Return key.
 */
class ReturnKeyListener implements TraverseListener{
	final MessageDialog2 dialog;
	
	ReturnKeyListener(MessageDialog2 dialog){
		this.dialog = dialog;
	}

	@Override
	public void keyTraversed(TraverseEvent event) {
		if(event.detail == SWT.TRAVERSE_RETURN){
			dialog.traverseReturn();
		}
		
	}

}
