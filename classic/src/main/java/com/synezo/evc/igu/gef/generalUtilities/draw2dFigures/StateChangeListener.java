/*
 * On any state change, passes a one-element list to the owner's runtime through
 * applySelectedValues, and does nothing while the owner has no runtime.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

class StateChangeListener implements ChangeListener {
	final ToggleToolbarFigure owner;

	StateChangeListener(final ToggleToolbarFigure owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	public void handleStateChanged(final ChangeEvent event) {
		if (ToggleToolbarFigure.getRuntime(this.owner) != null) {
			final List ctrls = new ArrayList();
			ctrls.add("");
			ToggleToolbarFigure.getRuntime(this.owner).applySelectedValues(ctrls);
		}
	}
}
