/*
 * Autoexpose helper that always steps from the drag tool's mapped location rather than the point
 * passed in, dropping the x coordinate to 0 when the current viewer is a WidgetPalette of type
 * MY_UI_WIDGETS or SHARED_WIDGETS.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;

class WidgetAutoexposeHelper extends ViewportAutoexposeHelper {

	final NavigationDragTracker2 tool;
	WidgetAutoexposeHelper(NavigationDragTracker2 tool, GraphicalEditPart owner) {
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
			// For example, a mapped location of (75, 210) is stepped as (0, 210), while other
			// viewers step at (75, 210).
			return super.step(new Point(0, tool.getMappedLocation().y));
		} else {
			return super.step(tool.getMappedLocation());
		}
	}
}
