/*
 * Focus listener for the inner label of a PLabel: each time the label gains focus it calls
 * forceFocus on the owning composite, and focus loss is ignored.
 */
package com.synezo.pcontrols.plabel;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class PLabelFocusListener implements FocusListener {

	final PLabel owner;

	
	PLabelFocusListener(PLabel owner) {
		this.owner=owner;
	}

	
	@Override
	public void focusLost(FocusEvent e) {	}
	@Override
	public void focusGained(FocusEvent e) {
		owner.forceFocus();
	}

}
