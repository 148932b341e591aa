package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;

/**
 * A canvas component drawn from a stencil shape: it stands at a position with a size and may be
 * rotated around its centre, so its box on the canvas is that of the rotated shape.
 */
public interface Stencil {

	/**
	 * The top left corner of the unrotated shape.
	 */
	Point getPosition();

	Size getSize();

	/**
	 * The rotation angle in degrees; 0 when not rotated.
	 */
	double getRotation();
}
