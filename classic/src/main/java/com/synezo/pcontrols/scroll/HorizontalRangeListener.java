/*
 * Copies the viewport's horizontal range model into the horizontal bar. A negative minimum is
 * stored as savedX and added to the value so the bar counts from 0; e.g. minimum -50 and value -20
 * give position 30. The step is a twentieth of the extent, at least 1.
 */
package com.synezo.pcontrols.scroll;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.RangeModel;

class HorizontalRangeListener implements PropertyChangeListener {
	final SmoothScrollCanvas owner;

	HorizontalRangeListener(SmoothScrollCanvas owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		RangeModel rangeModel = owner.getViewport()
				.getHorizontalRangeModel();
		SmoothScrollCanvas.setSavedX(owner, Math.max(0, -rangeModel
				.getMinimum()));
		owner.horizontalBar
				.setScrollPosition(rangeModel.getValue() + SmoothScrollCanvas.getSavedX(owner));
		owner.horizontalBar
				.setSnapIncrement(Math.max(1, rangeModel.getExtent() / 20));
		owner.updateScrollBars();
	}
}
