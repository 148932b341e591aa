/*
 * Draws a small round handle with a cross in it, placed on the owner's figure at the given
 * direction by a RelativeHandleLocator. It uses a fixed light gray fill and a black border instead
 * of the inherited colors, and it creates no drag tracker.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.RelativeHandleLocator;
import org.eclipse.gef.handles.SquareHandle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class CrossHandle extends SquareHandle
{

	public CrossHandle(GraphicalEditPart owner, int direction)
    {
        // Owner and locator are set here rather than passed to a superclass constructor, and the
        // locator follows the owner's figure.
        setOwner(owner);
        
        RelativeHandleLocator r = new RelativeHandleLocator(owner.getFigure(),direction);
        
        setLocator(r);
    }

	@Override
	protected Color getFillColor()
	{

		return ColorConstants.lightGray;
	}
	
	@Override
	protected Color getBorderColor()
	{

		return ColorConstants.black;
	}

	 /**
	     * @see org.eclipse.gef.handles.SquareHandle#init()
	     */
	    protected void init()
	    {
	        setPreferredSize(new Dimension(9, 9));
	    }
	    
	    /**
	     * The cross handle has no drag behaviour, so it has no DragTracker.
	     */
	    @Override
	    protected DragTracker createDragTracker()
	    {
	    	return null;
	    }
	    
	    /**
	     * Fills the figure and draws a cross on the handle.
	     */
	    public void paintFigure(Graphics g)
	    {
	        Rectangle r = getBounds();
	        // getBounds gives the handle's own rectangle, so it is shrunk by one pixel to keep the
	        // outline inside and restored in the finally block even if drawing throws.
	        r.shrink(1, 1);

	        try
	        {
	        	g.setAntialias(SWT.ON);
	        	g.setInterpolation(SWT.HIGH);
	        	 
	            g.setBackgroundColor(getFillColor());
	            g.fillOval(r.x,r.y,r.width,r.height);
	            g.setForegroundColor(getBorderColor());
	            // Each stroke is inset 2 pixels from the shrunk box. For bounds (0,0,9,9) the box
	            // is (1,1,7,7), and the strokes run from (3,3) to (6,6) and from (6,3) to (3,6).
	            g.drawLine(r.getTopLeft().x + 2,r.getTopLeft().y + 2 ,r.getBottomRight().x - 2,r.getBottomRight().y - 2);
	            g.drawLine(r.getTopRight().x - 2,r.getTopRight().y + 2,r.getBottomLeft().x + 2,r.getBottomLeft().y - 2);
	            // The outline is drawn after the cross so that it lies on top of the stroke ends.
	            g.drawOval(r.x,r.y,r.width,r.height);
	            
	            g.setAntialias(SWT.DEFAULT);
	        	g.setInterpolation(SWT.DEFAULT);
	            
	        }
	        finally
	        {
	            r.expand(1, 1);
	        }
	    }
}
