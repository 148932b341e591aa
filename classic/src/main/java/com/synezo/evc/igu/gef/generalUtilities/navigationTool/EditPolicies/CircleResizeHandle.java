package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.swt.SWT;

/**
 * A round Handle, used for resizing Components.
 */

public class CircleResizeHandle extends ResizeHandle
{
    private int direction = 0;

    /**
     * Creates a new ResizeHandle and remembers the direction.
     *
     * @param owner GraphicalEditPart controlled by the handle
     */
    public CircleResizeHandle(GraphicalEditPart owner, int direction)
    {
        // The direction is also kept locally because it is handed to GroupResizeTracker.
        super(owner, direction);
        this.direction = direction;
    }

    /**
     * @see org.eclipse.gef.handles.SquareHandle#init()
     */
    protected void init()
    {
        // After the 1-pixel shrink in paintFigure, the oval is 7x7.
        setPreferredSize(new Dimension(9, 9));
    }

    /**
     * Fills an antialiased oval with the fill color and draws its outline with the border color.
     *
     * @param g Graphic to draw on
     */
    public void paintFigure(Graphics g)
    {
        // getBounds returns the figure's own rectangle, not a copy. The shrink is undone in
        // finally so the bounds are restored even if painting throws.
        Rectangle r = getBounds();
        r.shrink(1, 1);

        try
        {
            g.setAntialias(SWT.ON);
            g.setInterpolation(SWT.HIGH);

            g.setBackgroundColor(getFillColor());
            g.fillOval(r.x, r.y, r.width, r.height);
            g.setForegroundColor(getBorderColor());
            g.drawOval(r.x, r.y, r.width, r.height);

            // Resets the graphics state so later painting on the same Graphics is not antialiased.
            g.setAntialias(SWT.DEFAULT);
            g.setInterpolation(SWT.DEFAULT);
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
        // Drags resize the whole unlocked selection by the same amount.
        return new GroupResizeTracker(getOwner(), direction);
    }
}
