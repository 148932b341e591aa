/*
 * Scroll pane that reports itself as not opaque, so what lies behind it shows through; it also
 * keeps its owning edit part.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import org.eclipse.draw2d.ScrollPane;
import org.eclipse.gef.GraphicalEditPart;

class TransparentScrollPane extends ScrollPane {

	final GraphicalEditPart owner;

	TransparentScrollPane(GraphicalEditPart owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean isOpaque() {
		return false;
	}
}
