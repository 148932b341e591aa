package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class ControlContainerMouseMotionListener extends MouseMotionListener.Stub{

	final CollapsibleDrawer container;
	
	ControlContainerMouseMotionListener(CollapsibleDrawer container){
		this.container=container;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.draw2d.MouseMotionListener#mouseMoved(org.eclipse.draw2d.MouseEvent)
	 */
	public void mouseMoved(MouseEvent me) {
		// Clear the container's pending flag on the first mouse movement
		if (CollapsibleDrawer.isPinned(container)) {
			CollapsibleDrawer.setPinnedFlag(container, false);
		}
	}
}
