/*
 * Places a selection handle on the vertex point of a callout drawn inside the reference figure.
 * relocate takes the last CalloutFigure child of the reference figure and the reference box
 * converted into the handle's coordinates. It moves a point to the side named by the callout's
 * vertex location, a percentage of the way along that side. If the reference figure is rotated, it
 * turns the point by the negative of the figure's angle, then centres the handle on it.
 * getReferenceBox supplies unrotated bounds, so the percentage is measured along the unrotated
 * edges.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;

import com.synezo.evc.igu.gef.form.CalloutFigure;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.RelativeHandleLocator;

public class VertexLocator extends RelativeHandleLocator
{

    /**
     * Constructs a VertexLocator on the given reference figure.
     *
     * @param reference the reference figure
     */
    public VertexLocator(IFigure reference)
    {
        super(reference, PositionConstants.EAST);
    }
    
    @Override
    protected Rectangle getReferenceBox()
    {
        if(getReferenceFigure() instanceof RotatableFigure)
        {
            return ((RotatableFigure)getReferenceFigure()).getUnrotatedBounds();
        }
        else
            return super.getReferenceBox();
    }
    
    @Override
    public void relocate(IFigure handle)
    {
        IFigure r = getReferenceFigure();
        CalloutFigure calloutFig = null;
        
        // If several children are callouts, the last one wins; with none, the point stays at the
        // box's top-left corner.
        for(Object f : getReferenceFigure().getChildren())
        {
            if(f instanceof CalloutFigure)
                calloutFig = (CalloutFigure) f;
        }
        
        // Shrinking by one pixel makes adding width or height land on the last pixel inside the
        // box rather than one past it.
        Rectangle bounds = new PrecisionRectangle(getReferenceBox().getResized(-1, -1));
        r.translateToAbsolute(bounds);
        handle.translateToRelative(bounds);
        
        // Captured before the point is moved, so the rotation below uses the whole box, not the
        // moved point.
        EVCBounds geometryBounds = GefHelpers.toEVCBounds(bounds);
        Dimension handleSize = handle.getPreferredSize();
        
        
        if(calloutFig != null)
        {
            CalloutVertexLocation position = calloutFig.getVertexLocation();
            float distance = calloutFig.getPositionPercent();

            // Example: x 10, width 200, percent 25 gives x 60; BOTTOM then also adds the height.
            if(position.equals(CalloutVertexLocation.TOP) || position.equals(CalloutVertexLocation.BOTTOM))
            {
                bounds.x = (int) (bounds.x + (bounds.width * (distance / 100.0f)));

                if(position.equals(CalloutVertexLocation.BOTTOM))
                    bounds.y += bounds.height;
            }
            else
            {
                // Any location other than TOP or BOTTOM takes this branch, and only RIGHT moves
                // the point to the far edge.
                bounds.y = (int) (bounds.y + (bounds.height * (distance / 100.0f)));
                
                if(position.equals(CalloutVertexLocation.RIGHT))
                    bounds.x += bounds.width;
            }
        }
        
        
        if(getReferenceFigure() instanceof RotatableFigure)
        {
            RotatableFigure rf = (RotatableFigure) getReferenceFigure();
            
            if(rf.isRotated())
            {
                EVCPoint offset = RotationGeometry.rotatePoint(new EVCPoint(bounds.x, bounds.y), geometryBounds, -rf.getAngle());

                bounds.x = offset.x;
                bounds.y = offset.y;
            }
        }
        
        
        // Centres the handle on the point, e.g. an 8x8 handle shifts 4 left and 4 up.
        bounds.x -= handleSize.width / 2;
        bounds.y -= handleSize.height / 2;
        bounds.setSize(handleSize);
        
        handle.setBounds(bounds);
    }
}
