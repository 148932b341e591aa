/*
 * On every mouse move over the drawer, clears the drawer's pinned flag if it is set. This undoes
 * the right-click pin set by ExpandToggleListener.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class HoverResetListener extends MouseMotionListener.Stub {
	
	final CollapsibleDrawer owner;
	
	HoverResetListener(CollapsibleDrawer owner) {
		this.owner = owner;
	}
	
	public void mouseMoved(MouseEvent me) {
		/* If drawer is pinned just reset it */
		if (CollapsibleDrawer.isPinned(owner)) {
			CollapsibleDrawer.setPinnedFlag(owner, false);
			return;
		}
	}
	
}
