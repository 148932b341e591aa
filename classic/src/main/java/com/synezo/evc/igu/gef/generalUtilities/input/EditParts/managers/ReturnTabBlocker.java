package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Listener that blocks the Escape and Return traversals, so that these keys are not consumed as traversal.
 */
class ReturnTabBlocker implements TraverseListener {
	final ComboBoxCellEditor2 owner;

	ReturnTabBlocker(ComboBoxCellEditor2 owner) {
		this.owner = owner;
	}

	public void keyTraversed(TraverseEvent te) {
		// Clearing doit keeps the key in the control instead of traversing. Only Escape and Return
		// are blocked; Tab and other traversals still proceed.
		if (te.detail == SWT.TRAVERSE_ESCAPE || te.detail == SWT.TRAVERSE_RETURN) {
			te.doit = false;
		}
	}
}
