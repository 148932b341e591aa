/*
 * Clears doit for escape traversal on a FloatingShell so SWT's default escape handling does not
 * run; all other traversals pass through unchanged.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class EscapeTraverseListener implements TraverseListener {
	
	final FloatingShell owner;

	EscapeTraverseListener(FloatingShell owner) {
		this.owner = owner;
	}

	public void keyTraversed(TraverseEvent e) {
		if (e.detail == SWT.TRAVERSE_ESCAPE) {
			e.doit = false;
		}
	}
}
