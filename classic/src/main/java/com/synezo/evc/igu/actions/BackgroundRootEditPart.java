/*
 * Adds one extra layer, laid out with a StackLayout, at index 0 of the printable layers that the
 * superclass builds.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.editparts.ScalableRootEditPart;

class BackgroundRootEditPart extends ScalableRootEditPart {

	@Override
	protected LayeredPane createPrintableLayers() {
		LayeredPane pane = super.createPrintableLayers();
		Layer layer = new Layer();
		layer.setLayoutManager(new StackLayout());
		// Index 0 puts this layer first in the pane, so it is painted beneath the layers the
		// superclass added.
		pane.add(layer, "Background Layer", 0);
		return pane;
	}

}
