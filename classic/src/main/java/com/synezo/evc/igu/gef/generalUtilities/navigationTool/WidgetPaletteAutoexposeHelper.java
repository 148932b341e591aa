package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetGroup;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPaletteViewer;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;

/**
 * A customized ViewportAutoexposeHelper, to restrict scrolling in the Widget
 * Palette to vertical scrolling only.
 */
class WidgetPaletteAutoexposeHelper 
        extends ViewportAutoexposeHelper {

    final NavigationDragTracker2 host;

    @SuppressWarnings("hiding")
	WidgetPaletteAutoexposeHelper(NavigationDragTracker2 host,
            GraphicalEditPart gp) {
        super(gp);
        this.host = host;
    }

    @Override
    public boolean step(Point where) {
        // The where argument is ignored; the host's mapped location is used instead.
        if ((host.getCurrentViewer() instanceof WidgetPaletteViewer) &&
                ((WidgetPaletteViewer) host.getCurrentViewer()).getPaletteType() == WidgetGroup.MY_UI_WIDGETS) {
            // If mouse is in the widget palette, there should only be vertical scrolling,
            // so the x value of the mapped location is replaced by 0.
            return super.step(new Point(0, host.getMappedLocation().y));
        } else {
            // Outside that palette both coordinates pass through unchanged.
            return super.step(host.getMappedLocation());
        }
    }
}
