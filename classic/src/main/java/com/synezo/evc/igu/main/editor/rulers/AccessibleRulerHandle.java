package com.synezo.evc.igu.main.editor.rulers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.AccessibleHandleProvider;

/**
 * Offers the centre of a guide's marker as the place where accessibility clients drag it.
 */
class AccessibleRulerHandle implements AccessibleHandleProvider {

	final RulerEditPart2 guide;

	AccessibleRulerHandle(RulerEditPart2 guide) {
		this.guide = guide;
	}

	public List getAccessibleHandleLocations() {
		List<Point> result = new ArrayList<Point>();
		Point center = guide.getFigure().getBounds().getCenter();
		guide.getFigure().translateToAbsolute(center);
		result.add(center);
		return result;
	}

}
