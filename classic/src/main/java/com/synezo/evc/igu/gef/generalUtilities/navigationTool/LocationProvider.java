/*
 * Supplies a location and a reference point as draw2d points.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.geometry.Point;

public interface LocationProvider{
	Point getLocation();
	Point getReferencePoint();
}
