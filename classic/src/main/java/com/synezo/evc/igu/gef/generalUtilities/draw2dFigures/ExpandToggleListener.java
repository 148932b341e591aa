/*
 * A left press (button 1) focuses the drawer's toggle and flips its expanded state. A right press
 * (button 3) sets the drawer's pinned flag, and other buttons do nothing.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class ExpandToggleListener extends MouseListener.Stub {
	
	final CollapsibleDrawer owner;
	
	ExpandToggleListener(CollapsibleDrawer owner) {
		this.owner = owner;
	}
	
	public void mousePressed(MouseEvent me) {
		if (me.button == 1) {
			owner.getCollapseToggle().requestFocus();
			owner.setExpanded(!owner.isExpanded());
		} else if (me.button == 3)
			CollapsibleDrawer.setPinnedFlag(owner, true);
	}
	
}
