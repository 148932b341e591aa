/*
 * On each event received, gives its control a new region from
 * FullScreenAction.createRoundedRegion, sized to the control and using the stored arc sizes.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShapeRegionListener implements Listener {
	private final Control control;
	private final int arcWidth, arcHeight;

	ShapeRegionListener(Control control, int arcWith, int archHeight) {
		this.control = control;
		this.arcWidth = arcWith;
		this.arcHeight = archHeight;
	}

	public void handleEvent(Event e) {
		Rectangle bounds = control.getBounds();
		// Bounds are parent-relative but a region uses the control's own coordinates, so the
		// origin is reset.
		bounds.x = 0;
		bounds.y = 0;
		// setRegion does not dispose the previous region, so it is disposed here to free its OS
		// resource.
		if (control.getRegion() != null) {
			control.getRegion().dispose();
		} 
		
		control.setRegion(FullScreenAction.createRoundedRegion(bounds, arcWidth, arcHeight));


	}
}
