/*
 * Scrolls a viewport while the pointer is inside its visible area but within an 18-pixel band
 * along the inner edge, on both axes. The distance moved per step comes from the time since the
 * last counted step, so the scroll speed follows the clock rather than how often step is called.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;

class TimedAutoexposeHelper extends ViewportAutoexposeHelper {

    private long startTime;
    final SimulationDragTracker host;

    @SuppressWarnings("hiding")
	TimedAutoexposeHelper(SimulationDragTracker host,
            GraphicalEditPart gp) {
        super(gp);
        this.host = host;
    }

    @Override
    public boolean step(Point where) {
        Insets scrollMargin = new Insets(18);

        Viewport port = findViewport(owner);
        Rectangle bounds = Rectangle.SINGLETON;

        // Get the bounds of the viewport in absolute coordinates
        port.getClientArea(bounds);
        port.translateToParent(bounds);
        port.translateToAbsolute(bounds);

        // Returning false outside the viewport or in its inner area ends autoexpose. Only the
        // margin band keeps it running.
        if (!bounds.contains(where)) {
            return false;
        }

        if (bounds.getCropped(scrollMargin).contains(where)) {
            return false;
        }

        // The first call only records a start time. Later calls move the view by elapsed
        // milliseconds divided by 3, so 45 ms gives 15 pixels. An interval under 3 ms resets the
        // start time without moving.
        int elapsedTime = 0;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        long endTime = System.currentTimeMillis();
        long timeInterval = endTime - startTime;
        if (timeInterval > 0) {
            elapsedTime = (int) timeInterval / 3;
            startTime = System.currentTimeMillis();
        }
        if (elapsedTime == 0) {
            return true;
        }

        bounds.crop(scrollMargin);
        // Bits for the edges beyond the cropped area decide the direction. A corner sets two bits,
        // so the view moves diagonally.
        int pos = bounds.getPosition(where);
        Point p = port.getViewLocation();
        if ((pos & PositionConstants.SOUTH) != 0) {
            p.y += elapsedTime;
        } else if ((pos & PositionConstants.NORTH) != 0) {
            p.y -= elapsedTime;
        }

        if ((pos & PositionConstants.EAST) != 0) {
            p.x += elapsedTime;
        } else if ((pos & PositionConstants.WEST) != 0) {
            p.x -= elapsedTime;
        }
        port.setViewLocation(p);

        return true;
    }
}
