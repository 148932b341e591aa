package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.gef.EditPart;

/**
 * Navigation drag tracker that reports whether a drag is in progress.
 */
public class NavigationStateTool extends NavigationDragTracker  {
	public NavigationStateTool(EditPart container) {
		super(container);
	}

	/**
	 * Return true if a drag is in progress.
	 * 
	 * @return boolean true if a drag is in progress
	 */
	public boolean isNavigating() { 
		// True only after the drag threshold has been passed and before the drop.
		return super.isInState(STATE_DRAG_IN_PROGRESS); 
	}
}
