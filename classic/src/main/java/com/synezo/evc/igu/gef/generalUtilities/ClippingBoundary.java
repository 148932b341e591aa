package com.synezo.evc.igu.gef.generalUtilities;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.StackLayout;

/**
 * The figure that bounds a canvas: its children are stacked over one another, each filling it, and
 * painted only inside its bounds. The search of a figure for the ancestor that bounds its visible
 * area stops here. Its bounds are the freeform extent of the layer that holds it, as are those of
 * the freeform canvas figures it holds.
 */
public class ClippingBoundary extends FreeformLayer {

	public ClippingBoundary() {
		setLayoutManager(new StackLayout());
	}

	/**
	 * Returns the layer with the given id, or null; a plain boundary holds no layers, a
	 * ScreenLayeredPane holds five.
	 */
	public Layer getLayer(int layerID) {
		return null;
	}
}
