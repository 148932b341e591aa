/*
 * Positions a handle on one end of a callout's base segment, over a reference figure that has a
 * CalloutFigure child. relocate works in the reference's unrotated frame and converts that box
 * into the target's coordinates. It then offsets the box to the chosen base end using the
 * callout's percentages, rotates that point back by the figure's angle and centres the handle's
 * preferred size on it. The HandleKind given at construction chooses the start end (BASE1) or the
 * other end.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.CalloutFigure;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;
import com.synezo.util.datamanage.ShapeUtils;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.RelativeHandleLocator;

public class CalloutHandleLocator extends RelativeHandleLocator{
	
	private HandleKind baseSide;
	
	public CalloutHandleLocator(IFigure reference, HandleKind side) {
		super(reference, PositionConstants.EAST);

		baseSide=side;
	}
	
	/**
	 * Rotatable figures report their unrotated bounds, so the callout offsets below are worked out
	 * before rotation is applied at the end of relocate.
	 */
	protected Rectangle getReferenceBox() {
        if (getReferenceFigure() instanceof RotatableFigure) {
            return ((RotatableFigure)getReferenceFigure()).getUnrotatedBounds();
        }
        return super.getReferenceBox();
    }

    public void relocate(IFigure target) {
    	
    	IFigure rf=getReferenceFigure();
    	CalloutFigure cf=null;
    	
    	// If several children are CalloutFigures the last one wins; with none, no offset is added
    	// and the handle is centred on the box's top-left corner.
    	for(Object o:getReferenceFigure().getChildren()){
    		if(o instanceof CalloutFigure){
    			cf= (CalloutFigure) o;
    		}
    	}
    	
        Rectangle rectangle = new PrecisionRectangle(getReferenceBox().getResized(-1, -1));
        rf.translateToAbsolute(rectangle);
        target.translateToRelative(rectangle);
        // Snapshot of the whole box taken before any offset is added; it is the frame used for
        // rotation below.
        EVCBounds bounds=GefHelpers.toEVCBounds(rectangle);
        Dimension dim=target.getPreferredSize();
        
        if(cf!=null){
        	 CalloutVertexLocation base= cf.getVertexLocation();
             float lx = ShapeUtils.getBoxStartX(cf.getWidthPercent(), base,
                     cf.getPositionPercent(), rectangle.width);
             float ly = ShapeUtils.getBoxStartY(cf.getHeightPercent(), base,
                     cf.getPositionPercent(), rectangle.height);
             // Truncated to int before widening: height 150 and heightPercent 33 give 49.5, stored
             // as 49.0.
             float vert = (int) (rectangle.height * (cf.getHeightPercent() / 100.0f));
             float hor = (int) (rectangle.width * (cf.getWidthPercent() / 100.0f));
             
             Point p1=new Point(0,0);
             Point p2=new Point(0,0);
             
        	 switch(base){
	    	 	case TOP:
	    	 	case BOTTOM:
	    	 		// Example: width 200 and widthPercent 50 give hor 100; startPercent 20 and
	    	 		// endPercent 80 then put the two ends at lx+20 and lx+80.
	    	 		p1.x=(int)(lx+hor*(cf.getStartPercent() / 100.0f));
	    	 		p2.x=(int)(lx+hor*(cf.getEndPercent() / 100.0f));
           	 		
	    	 		if(base.equals(CalloutVertexLocation.TOP)){
	    	 			p1.y=(int)ly;
		    	 		p2.y=(int)ly;
	    	 		} else{
	    	 			p1.y=(int)vert;
		    	 		p2.y=(int)vert;
	    	 		}
	    	 		
	    	 		if(baseSide.equals(HandleKind.BASE1)){
	    	 			rectangle.x+=p1.x;
	    	 		} else{
	    	 			rectangle.x+=p2.x;
	    	 		}
	    	 		// p1 and p2 share one y in this branch, so either one gives the base line.
	    	 		rectangle.y+=p1.y;
	    	 		break;
	    	 	default:
	    	 		p1.y=(int) (ly+vert*(cf.getStartPercent() / 100.0f));
	    	 		p2.y=(int)(ly+vert*(cf.getEndPercent() / 100.0f));
	    	 		
	    	 		if(base.equals(CalloutVertexLocation.LEFT)){
	    	 			p1.x=(int)lx;
		    	 		p2.x=(int)lx;
	    	 		} else{
	    	 			p1.x=(int)hor;
		    	 		p2.x=(int)hor;
	    	 		}
	    	 		if(baseSide.equals(HandleKind.BASE1)){
	    	 			rectangle.y+=p1.y;
	    	 		} else{
	    	 			rectangle.y+=p2.y;
	    	 		}
	    	 		rectangle.x+=p1.x;
	    	 		break;
        	 }
        }
        
        if(getReferenceFigure() instanceof RotatableFigure){
        	RotatableFigure refRotatableFigure=((RotatableFigure)getReferenceFigure());
        	if(refRotatableFigure.isRotated()){
	            // Rotates the offset point about bounds, the box taken before the offsets, by the
	            // negated figure angle.
	            EVCPoint p= RotationGeometry.rotatePoint(new EVCPoint(rectangle.x, rectangle.y),bounds,-(refRotatableFigure.getAngle()));
	        	rectangle.x=p.x;
	        	rectangle.y=p.y;
        	}
        }
        
        // Centres the handle's preferred size on the computed point.
        rectangle.x-=dim.width/2;
        rectangle.y-=dim.height/2;
        rectangle.setSize(dim);
        target.setBounds(rectangle);
    }
}
