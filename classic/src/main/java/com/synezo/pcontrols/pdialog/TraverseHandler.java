/*
 * Forwards Return and, on Mac only, Escape traversals to the dialog's own handlers, skipping any
 * traversal whose doit flag is false.
 */
package com.synezo.pcontrols.pdialog;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Listener for the traversed keys.
 */
class TraverseHandler implements TraverseListener{
	final PDialog dialog;
	
	TraverseHandler(PDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void keyTraversed(TraverseEvent event) {
		// Return is checked first, so the Escape branch is reached only for other keys.
		if(event.doit && event.detail == SWT.TRAVERSE_RETURN){
			dialog.traverseReturn();
		} else if(GefUtilities.macPlatform && event.doit && event.detail == SWT.TRAVERSE_ESCAPE){
			dialog.traverseEscape();
		}
		
	}

}
