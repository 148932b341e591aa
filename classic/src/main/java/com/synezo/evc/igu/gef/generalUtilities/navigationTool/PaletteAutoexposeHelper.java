/*
 * Autoexpose helper that steps the viewport from the drag tool's mapped location, ignoring the
 * location it is given. In a WidgetPalette of type MY_UI_WIDGETS or SHARED_WIDGETS the x
 * coordinate is replaced by 0.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;

class PaletteAutoexposeHelper extends ViewportAutoexposeHelper {	
	final NavigationDragTracker2 tool;
	PaletteAutoexposeHelper(NavigationDragTracker2 tool, GraphicalEditPart owner) {
		super(owner);
		this.tool=tool;
	}

	@Override
	public boolean step(Point location) {
		if (tool.getCurrentViewer() instanceof WidgetPalette
				&& ((((WidgetPalette) tool.getCurrentViewer()).getPaletteType()
				== PaletteSource.MY_UI_WIDGETS 
				|| ((WidgetPalette) tool.getCurrentViewer()).getPaletteType() 
				== PaletteSource.SHARED_WIDGETS))) {
			// For example, a mapped location of (120, 340) is stepped as (0, 340).
			return super.step(new Point(0, tool.getMappedLocation().y));
		} else {
			return super.step(tool.getMappedLocation());
		}
	}
}
