/*
 * Lets a click inside the viewport navigator move the viewport so the marquee centers under the
 * pointer, then passes the press, later drags and the release to the navigator's drag listener, so
 * one gesture jumps and keeps panning.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * A special listener to allow panning through clicking around on the navigator.
 */
class ViewportClickPanListener extends MouseMotionListener.Stub implements MouseListener {

	final ViewportNavigator host;
	/**
	 * Set only by a press inside the client area, so drags from a press outside it are not
	 * forwarded.
	 */
	private boolean dragging;
	
	ViewportClickPanListener(ViewportNavigator vn){
		host = vn;
	}
	
	public void mouseDoubleClicked(MouseEvent me) { }

	public void mouseDragged(MouseEvent me) {
		if (dragging) {
			ViewportNavigator.getDragListener(host).mouseDragged(me);
		}
	}//mouseDragged

	public void mousePressed(MouseEvent me) {
		// Presses outside the client area are ignored and dragging stays false.
		if (!host.getClientArea().contains(me.getLocation())){ return; }
		
		//Center the marquee under the current mouse position
		Dimension delta = ViewportNavigator.getViewportFrame(host).getBounds().getSize().scale(0.5);
		// Example: a frame of 40 by 20 gives a delta of 20 by 10; a click at navigator-relative
		// (100, 60) becomes (80, 50), with ratios of 0.5 it scales to (160, 100) in view space,
		// and then the range minimums are added.
		Point newLocation = me.getLocation()
				.getTranslated(host.getLocation().getNegated())
				.translate(delta.negate())
				.scale(1.0/ViewportNavigator.getWidthRatio(host), 1.0/ViewportNavigator.getHeightRatio(host))
				.translate(ViewportNavigator.getViewport(host).getHorizontalRangeModel().getMinimum(), ViewportNavigator.getViewport(host).getVerticalRangeModel().getMinimum());
		ViewportNavigator.getViewport(host).setViewLocation(newLocation);
		
		ViewportNavigator.getDragListener(host).mousePressed(me);
		dragging = true;
	}//mousePressed

	public void mouseReleased(MouseEvent me) {
		// The release is always forwarded and clears dragging, even when the press was ignored.
		ViewportNavigator.getDragListener(host).mouseReleased(me);
		dragging = false;
	}//mouseReleased
	
}
