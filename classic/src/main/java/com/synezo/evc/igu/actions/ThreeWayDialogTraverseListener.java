/*
 * On Escape, applies return code -1 to the owning ButtonDialog and lets the traversal go ahead.
 * CloseProjectAction treats -1 as cancel.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ThreeWayDialogTraverseListener implements TraverseListener {
	final ButtonDialog dialog;
	ThreeWayDialogTraverseListener(ButtonDialog dialog) {
		this.dialog=dialog;
	}
	@Override
	public void keyTraversed(TraverseEvent ev) {
 	    if (ev.detail==SWT.TRAVERSE_ESCAPE) {
 		   ButtonDialog.applyReturnCode(dialog, -1);
 		   ev.doit=true;
 	    } 

	}
}
