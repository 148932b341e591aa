package com.synezo.evc.igu.gef.navigationComponents;

import org.eclipse.draw2d.ScrollPane;

/**
 * A scroll pane that is never opaque, so whatever lies behind it shows through.
 */
class TransparentScrollPane extends ScrollPane {

	final NavigationTreeEditPart owner;

	TransparentScrollPane(NavigationTreeEditPart owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean isOpaque() {
		return false;
	}
}
