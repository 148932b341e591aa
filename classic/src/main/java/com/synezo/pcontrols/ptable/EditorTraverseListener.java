/*
 * Clears doit for Escape and Return traversals so those keys do not move focus away from the
 * editor's control; other traversals pass unchanged.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class EditorTraverseListener implements TraverseListener {
	final ComboCellEditor owner;
	
	EditorTraverseListener(ComboCellEditor target) {
		owner = target;
	}

	public void keyTraversed(final TraverseEvent e) {
		if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
			e.doit = false;
		}
	}
}
