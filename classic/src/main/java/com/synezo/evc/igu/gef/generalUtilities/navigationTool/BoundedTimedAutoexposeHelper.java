/*
 * Scrolls a viewport while the pointer is inside its visible area but within an 18-pixel band
 * along the inner edge. Each axis scrolls only when its flag is non-zero. The distance moved per
 * step comes from the time since the last counted step rather than from the number of calls, so
 * the scroll speed follows the clock.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;

class BoundedTimedAutoexposeHelper extends ViewportAutoexposeHelper {

    /**
     * Zero means no step has run yet. After that it holds the time from which the next interval is
     * measured.
     */
    private long startTime;
    final SimulationDragTracker host;
    /**
     * A non-zero value allows scrolling on that axis, and zero keeps the axis still.
     */
    private final int scrollVertically;
    private final int scrollHorizontally;

    @SuppressWarnings("hiding")
	BoundedTimedAutoexposeHelper(SimulationDragTracker host,
            GraphicalEditPart gp,
            int scrollVertically,
            int scrollHorizontally) {
        super(gp);
        this.host = host;
        this.scrollVertically = scrollVertically;
        this.scrollHorizontally = scrollHorizontally;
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

        // The first call only records a start time. After that, the elapsed milliseconds divided
        // by 3 give the pixel distance, so 30 ms gives 10 pixels. An interval of 1 or 2 ms resets
        // the start time and moves nothing.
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
        // getPosition on the cropped rectangle gives the edges the point lies beyond. In a corner
        // both a vertical and a horizontal bit are set, so the view can move diagonally.
        int pos = bounds.getPosition(where);
        Point p = port.getViewLocation();
        if ((pos & PositionConstants.SOUTH) != 0 && scrollVertically != 0) {
            p.y += elapsedTime;
        } else if ((pos & PositionConstants.NORTH) != 0 && scrollVertically != 0) {
            p.y -= elapsedTime;
        }

        if ((pos & PositionConstants.EAST) != 0 && scrollHorizontally != 0) {
            p.x += elapsedTime;
        } else if ((pos & PositionConstants.WEST) != 0 && scrollHorizontally != 0) {
            p.x -= elapsedTime;
        }
        port.setViewLocation(p);

        return true;
    }
}
