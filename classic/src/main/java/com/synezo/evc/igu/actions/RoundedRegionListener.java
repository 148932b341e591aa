/*
 * Reshapes a control into a rounded region on each handled event, using the arc sizes given at
 * construction.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RoundedRegionListener implements Listener
{
    private final Control control;
	private final int arcWidth;
	private final int arcHeight;

	RoundedRegionListener(Control _control, int _arcWidth, int _arcHeight)
	{
        this.control = _control;
		this.arcWidth = _arcWidth;
		this.arcHeight = _arcHeight;
	}
	
	@Override
    public void handleEvent(Event event)
	{
		Rectangle bounds = control.getBounds();
		// Regions use the control's own coordinates, so the bounds are moved to the origin and
		// only the size is kept.
		bounds.x = 0;
	    bounds.y = 0;
	    // The old region is disposed before it is replaced, so its native resource is released.
	    if (control.getRegion() != null)
	    {
	    	control.getRegion().dispose();
        }
	    control.setRegion(FullScreenAction.createRoundedRegion(bounds, arcWidth, arcHeight));
	}
}
