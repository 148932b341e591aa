/*
 * Positions a resize handle using the standard relative placement for its direction, then shifts
 * it by an amount derived from the handle's own size. The constructor turns the direction bits
 * into a horizontal sign and a vertical sign. The horizontal sign is set only for outward handles
 * on the east or west side. The vertical sign is set only for non-outward handles on the north or
 * south side. relocate applies both signs after the superclass has placed the figure.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.handles.RelativeHandleLocator;

/**
 * This Locator places the handle like a RelativeHandleLocator and then offsets it along the
 * chosen direction, horizontally for outward handles and vertically otherwise.
 */
public class AnchorOffsetLocator extends RelativeHandleLocator
{
    private double horizontalFraction;
    private double verticalFraction;
    private boolean outward;

    private int xSign = 0;
    private int ySign = 0;

    public AnchorOffsetLocator(IFigure f, int direction, boolean outerDirection)
    {
        super(f, direction);
        outward = outerDirection;
        // Masking with NORTH|SOUTH keeps only the vertical bits, so a corner such as NORTH_EAST
        // matches the NORTH case here and the EAST case below.
        switch (direction & (PositionConstants.NORTH | PositionConstants.SOUTH))
        {
            case PositionConstants.NORTH:
                verticalFraction = 0.0;
                if (!outward)
                    ySign = 1;
                break;
            case PositionConstants.SOUTH:
                verticalFraction = 1.0;
                if (!outward)
                    ySign = -1;
                break;
            default:
                verticalFraction = 0.5;
        }

        switch (direction & (PositionConstants.EAST | PositionConstants.WEST))
        {
            case PositionConstants.WEST:
                horizontalFraction = 0.0;
                if (outward)
                    xSign = 1;
                break;
            case PositionConstants.EAST:
                if (outward)
                    xSign = -1;
                horizontalFraction = 1.0;
                break;
            default:
                horizontalFraction = 0.5;
        }
    }

    public void relocate(IFigure target)
    {
        // This call must run first, because the offset below is added to the location the
        // superclass has just set.
        super.relocate(target);

        Point corner = target.getBounds().getLocation().getCopy();
        // Example: a 20x6 handle with xSign 1 moves right by (20 - 6) / 2 + 6 - 2 = 11 pixels.
        corner.x += xSign * (((target.getBounds().width - target.getBounds().height) / 2) +
                target.getBounds().height - 2);
        corner.y += ySign * (target.getBounds().height - target.getBounds().width) / 2;
        target.setLocation(corner);
    }
}
