/*
 * Mouse adapter that reacts only to double clicks, passing the owning shadow composite to the
 * static refreshShadow; single clicks and other mouse events do nothing.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * @see com.synezo.evc.igu.dialogs.events.styleCompos.AbstractShadowEventCompo
 *
 */
class DoubleClickListener extends MouseAdapter {
	final AbstractShadowEventCompo owner;
	
	DoubleClickListener (final AbstractShadowEventCompo owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseDoubleClick (final MouseEvent e) {
		AbstractShadowEventCompo.refreshShadow(owner);
	}
}
