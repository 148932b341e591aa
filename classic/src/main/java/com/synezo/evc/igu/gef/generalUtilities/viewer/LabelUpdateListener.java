package com.synezo.evc.igu.gef.generalUtilities.viewer;

import java.util.Map;

import org.eclipse.draw2d.UpdateListener;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Shows the tab overlay's combo again after the canvas has painted the box at its new place.
 */
public class LabelUpdateListener implements UpdateListener {

	private final TabbedBoxOverlay owner;

	public LabelUpdateListener(TabbedBoxOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void notifyPainting(Rectangle damage, Map dirtyRegions) {
		owner.revealContainer();
	}

	@Override
	public void notifyValidating() {
	}
}
