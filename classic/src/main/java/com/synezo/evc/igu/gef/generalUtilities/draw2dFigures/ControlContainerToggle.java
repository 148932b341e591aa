/*
 * A draw2d Toggle that shows the given contents and, on each tooltip request, returns a tooltip
 * freshly built by its CollapsibleDrawer.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Toggle;

class ControlContainerToggle extends Toggle {

	final CollapsibleDrawer container;
	
	ControlContainerToggle(CollapsibleDrawer container, IFigure contents){
		super(contents);
		this.container=container;
	}
	
	@Override
	public IFigure getToolTip() {
		return container.buildTooltip();
	}

}
