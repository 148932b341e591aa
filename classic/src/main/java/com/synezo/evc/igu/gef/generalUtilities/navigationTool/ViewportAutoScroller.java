package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;

/**
 * Viewport auto scrolling helper that scrolls vertically by an amount
 * depending on the time elapsed since the last step.
 *
 */
public class ViewportAutoScroller extends ViewportAutoexposeHelper {
    /**
     * An 18-pixel band inside the visible edge where autoscrolling happens.
     */
    private static final Insets DEFAULT_MARGIN = new Insets(18);

    private long lastStepTime = 0;
    private Insets margin = DEFAULT_MARGIN;

    public ViewportAutoScroller(GraphicalEditPart owner) {
        super(owner);
    }

    public boolean step(Point where) {

        Viewport port = findViewport(owner);
        // A shared scratch rectangle; its value must not be kept beyond this call.
        Rectangle bounds = Rectangle.SINGLETON;
        port.getClientArea(bounds);
        port.translateToParent(bounds);
        port.translateToAbsolute(bounds);
        // Returns false outside the viewport or inside the inner area, which ends autoscrolling.
        if (bounds.contains(where)) {
            // Return false if outside the autoscroll margin
            bounds.crop(margin);
            if (bounds.contains(where))
                return false;

            int dy = 0;

            // The first step only starts the clock, so it scrolls nothing and returns true.
            if (lastStepTime == 0)
                lastStepTime = System.currentTimeMillis();

            long elapsed = System.currentTimeMillis() - lastStepTime;

            // Update Scroll positions every update interval
            if (elapsed > 0) {
                // One pixel per 3 ms: 30 ms since the last step scrolls 10 px. Under 3 ms gives 0,
                // but the clock has already restarted.
                dy = ((int) elapsed) / 3;
                lastStepTime = System.currentTimeMillis();
            }

            if (dy == 0) // no time has passed since the last update
                return true;

            // A second crop, so the position is judged against the client area inset by 36 pixels
            // on each side.
            bounds.crop(margin);
            int pos = bounds.getPosition(where);

            Point viewLocation = port.getViewLocation();
            // Only vertical scrolling is done; east and west positions never scroll.
            if ((pos & PositionConstants.SOUTH) != 0)
                viewLocation.y += dy;
            else if ((pos & PositionConstants.NORTH) != 0)
                viewLocation.y -= dy;

            port.setViewLocation(viewLocation);
            return true;
        }
        return false;
    }
}
