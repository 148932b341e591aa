package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gmf.runtime.gef.ui.internal.editparts.AnimatableZoomManager;

/**
 * Zoom manager of a mobile canvas, whose zoom changes can be switched between animated and
 * immediate.
 */
class MobileZoomManager extends AnimatableZoomManager
{

	MobileZoomManager( ScalableFigure scalableFigure, Viewport viewport )
	{
		super( scalableFigure, viewport );
	}

	void setAnimated( boolean animated )
	{
		setZoomAnimationStyle( animated ? ZoomManager.ANIMATE_ZOOM_IN_OUT : ZoomManager.ANIMATE_NEVER );
	}
}
