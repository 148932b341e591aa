/*
 * Draw2d mouse listener for a CollapsibleDrawer: a left-button press moves focus to the drawer's
 * collapse toggle and flips its expanded state, and a right-button press sets the drawer's pinned
 * flag.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class CollapseClickListener extends MouseListener.Stub {
	
	final CollapsibleDrawer owner;
	
	CollapseClickListener(final CollapsibleDrawer ccf) {
		owner = ccf;
	}
	
	@Override
	public void mousePressed(final MouseEvent me) {
		if (me.button == 1) {
			owner.getCollapseToggle().requestFocus();
			owner.setExpanded(!owner.isExpanded());
		}
		else if(me.button == 3){
			CollapsibleDrawer.setPinnedFlag(owner, true);
		}
	}
}
