package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.handles.SquareHandle;

/**
 * This class is the looks of the resizing handle. It is attached to the host via the
 * {@link AnchorOffsetLocator}.
 */

public class BarResizeHandle extends SquareHandle
{
    private int direction = 0;
    private boolean horizontal;

    /**
     * Creates a new ResizeHandle and remembers the direction.
     *
     * @param owner GraphicalEditPart controlled by the handle.
     * @param direction The direction of the handle from its owner. The same
     * as the {@link PositionConstants}.
     * @param horizontal True for a horizontal bar, false for a vertical one.
     */
    public BarResizeHandle(GraphicalEditPart owner, int direction, boolean horizontal)
    {
        // The horizontal flag doubles as the locator's outward flag. Horizontal bars are shifted
        // sideways and vertical bars up or down.
        super(owner, new AnchorOffsetLocator(owner.getFigure(), direction, horizontal));
        setCursor(SharedCursors.getDirectionalCursor(direction, owner.getFigure().isMirrored()));
        this.direction = direction;
        this.horizontal = horizontal;
        // SquareHandle's constructor already called init before direction and horizontal were set,
        // so the size is computed again here.
        init();
    }

    /**
     * @see org.eclipse.gef.handles.SquareHandle#init()
     */
    protected void init()
    {
        // Vertical bars are 6x20 and horizontal bars 20x6. Horizontal bars at an east or west side
        // are 14x6.
        Dimension preferedSize = new Dimension();
        if (horizontal)
        {
            preferedSize.width = 20;
            // The mask keeps only the east and west bits, so corner directions such as NORTH_EAST
            // also count as east.
            if ((direction & (PositionConstants.EAST | PositionConstants.WEST))
                    == PositionConstants.EAST ||
                    (direction & (PositionConstants.EAST | PositionConstants.WEST)) ==
                            PositionConstants.WEST)
            {
                preferedSize.width = 14;
            }
            preferedSize.height = 6;
        }
        else
        {
            preferedSize.width = 6;
            preferedSize.height = 20;
        }

        setPreferredSize(preferedSize);
    }

    /**
     * Fills the handle with the fill color and draws its lines with the border color. For
     * horizontal handles at the east or west, the side towards the corner is drawn in the fill
     * color.
     *
     * @param g Graphic to draw on.
     */
    public void paintFigure(Graphics g)
    {
        Rectangle r = getBounds();
        r.shrink(1, 1);

        try
        {
            g.setBackgroundColor(getFillColor());
            g.fillRectangle(r.x, r.y, r.width, r.height);
            g.setForegroundColor(getBorderColor());
            // The top and bottom edges are always drawn in the border colour.
            g.drawLine(r.getTopLeft().x, r.getTopLeft().y, r.getTopRight().x, r.getTopRight().y);
            g.drawLine(r.getBottomRight().x, r.getBottomRight().y, r.getBottomLeft().x,
                    r.getBottomLeft().y);

            // For a horizontal east handle, the right edge is drawn in the fill colour and 1 px
            // shorter at each end, which keeps the border corners. The west case below does the
            // same for the left edge.
            int translate = 0;
            if (horizontal && (direction & (PositionConstants.EAST | PositionConstants.WEST)) ==
                    PositionConstants.EAST)
            {
                g.setForegroundColor(getFillColor());
                translate++;
            }

            g.drawLine(r.getTopRight().x, r.getTopRight().y + translate, r.getBottomRight().x,
                    r.getBottomRight().y - translate);
            g.setForegroundColor(getBorderColor());
            translate = 0;

            if (horizontal && (direction & (PositionConstants.EAST | PositionConstants.WEST)) ==
                    PositionConstants.WEST)
            {
                g.setForegroundColor(getFillColor());
                translate++;
            }

            g.drawLine(r.getBottomLeft().x, r.getBottomLeft().y - translate, r.getTopLeft().x, r.getTopLeft().y + translate);
        }
        finally
        {
            r.expand(1, 1);
        }
    }

    /**
     * Creates and returns a new GroupResizeTracker. {@link GroupResizeTracker}
     *
     * @return the DragTracker.
     */
    @Override
    protected DragTracker createDragTracker()
    {
        return new GroupResizeTracker(getOwner(), direction);
    }
}
