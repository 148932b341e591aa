/*
 * Answers accessibility queries for one guide. It reports a childless label that can be selected
 * and focused, named and valued by the guide's position from the ruler provider. Its selected and
 * focused states follow the host edit part, and its location is the marker's bounds placed on the
 * display.
 */
package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;

/**
 * Describes a guide to accessibility clients: a label named by its position on the ruler.
 */
class RulerAccessibleEditPart extends AccessibleEditPart {

	final EditPart host;
	final RulerEditPart2 guide;

	RulerAccessibleEditPart(EditPart host, RulerEditPart2 guide) {
		this.host = host;
		this.guide = guide;
	}

	public void getChildCount(AccessibleControlEvent e) {
		e.detail = 0;
	}

	public void getChildren(AccessibleControlEvent e) {
	}

	public void getName(AccessibleEvent e) {
		e.result = String.valueOf(guide.getRulerProvider().getGuidePosition(guide.getModel()));
	}

	public void getValue(AccessibleControlEvent e) {
		e.result = String.valueOf(guide.getRulerProvider().getGuidePosition(guide.getModel()));
	}

	public void getRole(AccessibleControlEvent e) {
		e.detail = ACC.ROLE_LABEL;
	}

	public void getLocation(AccessibleControlEvent e) {
		// The copy matters because translateToAbsolute changes the rectangle in place, and
		// getBounds hands back the figure's own bounds.
		Rectangle bounds = guide.getFigure().getBounds().getCopy();
		guide.getFigure().translateToAbsolute(bounds);
		// Only the corner is mapped to display coordinates; width and height stay in the viewer's
		// absolute pixels.
		org.eclipse.swt.graphics.Point p = guide.getViewer().getControl().toDisplay(bounds.x, bounds.y);
		e.x = p.x;
		e.y = p.y;
		e.width = bounds.width;
		e.height = bounds.height;
	}

	public void getState(AccessibleControlEvent e) {
		e.detail = ACC.STATE_SELECTABLE | ACC.STATE_FOCUSABLE;
		if (host.getSelected() != EditPart.SELECTED_NONE)
			e.detail |= ACC.STATE_SELECTED;
		if (host.hasFocus())
			e.detail |= ACC.STATE_FOCUSED;
	}

}
