/*
 * Pans a navigator's viewport by dragging: a press records the mouse point and the view location,
 * and each drag moves the view by the mouse offset divided by the navigator's width and height
 * ratios.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Simple listener for panning viewports.
 *
 */
class ViewportDragListener extends MouseMotionListener.Stub implements MouseListener {
	final ViewportNavigator host;
	
	ViewportDragListener(ViewportNavigator vn){
		host = vn;
	}
	
	/**
	 * Both stay null until the first press, so drags before it do nothing.
	 */
	private Point startViewLocation, pressPoint;
	
	public void mouseDoubleClicked(MouseEvent me) { }
	
	public void mouseDragged(MouseEvent me) {
		if (pressPoint != null) {
			Dimension delta = me.getLocation().getDifference(pressPoint);
			// Example: a mouse move of 10 by 5 with ratios of 0.1 pans the view by 100 by 50.
			delta.scale(1.0/ViewportNavigator.getWidthRatio(host), 1.0/ViewportNavigator.getHeightRatio(host));
			Point newLocation = startViewLocation.getTranslated(delta);
			ViewportNavigator.getViewport(host).setViewLocation(newLocation);
			// The drag event is marked consumed once the view has moved.
			me.consume();
		}
	}//mouseDragged
	
	public void mousePressed(MouseEvent me) {
		pressPoint = me.getLocation();
		// The start location is kept, so each drag is measured from the press point and not from
		// the previous drag.
		startViewLocation = ViewportNavigator.getViewport(host).getViewLocation();
		me.consume();
	}//mousePressed
	
	public void mouseReleased(MouseEvent me) { }
	
}
