/*
 * Vertical counterpart of the horizontal range copy, using savedY. The step is a twentieth of the
 * extent, at least 1: an extent of 400 gives 20, and an extent of 10 gives 1.
 */
package com.synezo.pcontrols.scroll;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.RangeModel;

class VerticalRangeListener implements PropertyChangeListener {
	final SmoothScrollCanvas owner;

	VerticalRangeListener(SmoothScrollCanvas owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		RangeModel rangeModel = owner.getViewport()
				.getVerticalRangeModel();
		SmoothScrollCanvas.setSavedY(owner, Math.max(0, -rangeModel
				.getMinimum()));
		owner.verticalBar
				.setScrollPosition(rangeModel.getValue() + SmoothScrollCanvas.getSavedY(owner));
		owner.verticalBar.setSnapIncrement(Math.max(1, rangeModel.getExtent() / 20));
		owner.updateScrollBars();
	}
}
