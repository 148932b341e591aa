package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.TableCellEditPart;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.form.rotation.RotationListener;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * A {@link MoveHandle} that works with our {@link RotatableFigure}: it follows the
 * owner's rotation and draws its dashed frame rotated with it.
 */
public class RotationMoveHandle extends MoveHandle implements RotationListener {
	/**
	 * The angle is in degrees, as passed to Graphics.rotate in paint.
	 */
	protected double angle = 0;
	
	/**
	 * This stays null until setRotatedBounds runs, and getBaseBounds then falls back to the plain
	 * bounds.
	 */
	protected Rectangle unrotatedBounds;

    /**
     * Creates an {@link RotationMoveHandle} for the given GraphicalEditPart.
     * @param owner the owner.
     */
	public RotationMoveHandle(GraphicalEditPart owner) {
		super(owner);
        // This locator passes the owner's angle to setRotatedBounds on every relocation.
        setLocator(new RotationHandleLocator(owner.getFigure()));
	}

    /**
     * Creates an {@link RotationMoveHandle} for the target editpart, which is located
     * through the passed locator.
     * @param owner the target editpart.
     * @param loc the locator.
     */
	public RotationMoveHandle(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
	}

    @Override
    public void addNotify() {
        super.addNotify();
        // The listener is removed again in removeNotify, so a handle no longer shown stops
        // tracking the owner.
        if(getOwnerFigure() instanceof RotatableFigure){
            ((RotatableFigure)getOwnerFigure()).addRotationListener(this);
        }
    }

    @Override
    public void removeNotify() {
        if(getOwnerFigure() instanceof RotatableFigure){
            ((RotatableFigure)getOwnerFigure()).removeRotationListener(this);
        }
        super.removeNotify();
    }

    @Override
    public void rotationChanged(IFigure f) {
        // When a handle is validated it relocates itself, so the locator places it again with the
        // new angle.
        revalidate();
    }
	
	/**
	 * Returns the {@link org.eclipse.gef.handles.SelectionHandle} 's owner.
	 */
	public GraphicalEditPart getOwner() {
		return super.getOwner();
	}

	/**
	 * Gives the handle a solid border when the owner is an item group inside a cell
	 * or a table cell, and no border otherwise.
	 */
	protected void initialize() {
		super.initialize();
		// && binds tighter than ||, so a table cell owner alone is enough to get the border.
		if (getOwner() instanceof ItemGroupFormEditPart &&
				getOwner().getParent()!=null && getOwner().getParent() instanceof CellEditPart ||
				getOwner() instanceof TableCellEditPart) {
			LineBorder ft = new LineBorder(2);
			ft.setColor(ThemeResources.colorHex21C0C0);
			setBorder(ft);
		} else {
			setBorder(null);
		}
	}
	
	public Rectangle getBaseBounds(){
		if(unrotatedBounds==null){
			return getBounds();
		} else{
			return unrotatedBounds;
		}
		
	}
	
	/**
	 * Returns this handle's angle.
	 * @return angle.
	 */
	public double getAngle(){
		return angle;
	}

	/**
	 * Returns whether this handle is rotated.
	 * @return true whether it's rotated.
	 */
	public boolean isRotated() {
		if(getAngle()!=0){
			return true;
		}
		return false;
	}

    @Override
    public boolean containsPoint(int x, int y) {
       // A rotated handle is hit-tested against its unrotated frame turned by the angle, not
       // against its bounds.
       if(isRotated()){
           EVCBounds bounds= GefHelpers.toEVCBounds(getBaseBounds());
           return RotationGeometry.containsPoint(new EVCPoint(x, y),bounds,getAngle());
       }
       return super.containsPoint(x,y);
    }

    /**
     * Rotates the given rectangle.
     * @param rectangle to be rotated.
     * @param angle Rotation angle.
     * @return the rotated rectangle.
     */
    private Rectangle rotateRectangle(Rectangle rectangle, double angle) {
        return GefHelpers.toPrecisionRectangle(RotationGeometry.rotateBounds(GefHelpers.toEVCBounds(rectangle),angle));
    }

    /**
     * Rotates the given rectangle, if its angle is different that 0.
      * @param rectangle to be rotated.
     * @param angle Rotation angle.
     * @return the rotated rectangle.
     */
    private Rectangle rotateRectangleIfNeeded(Rectangle rectangle,
                                              double angle) {
        if (angle != 0) {
            return rotateRectangle(rectangle,
                   angle);
        }
        return rectangle;
    }


    /**
     * Sets the rectangle of this figure. The input rectangle should be the non rotated one,
     * because it will be rotated.
     * @param rectangle
     * @param angle to rotate the rotangle.
     * @return the rotated rectangle.
     */
    public Rectangle setRotatedBounds(Rectangle rectangle,double angle) {
        if (this.angle != angle) {
            this.angle = angle;
        }
        // This is cleared before setBounds so that getBaseBounds returns the new bounds, not the
        // old unrotated ones, during the call.
        unrotatedBounds = null;
        Rectangle rotated = rotateRectangleIfNeeded(
                rectangle,angle);
        
        setBounds(rotated);
        
        if(unrotatedBounds==null){
        	unrotatedBounds=new Rectangle();
        }
        // Only the values are copied, so later changes to the caller's rectangle do not affect
        // this handle.
        unrotatedBounds.setBounds(rectangle);
        
        return rotated;
    }

    public void paint(Graphics graphics) {
           // The state is pushed and popped so that the rotation and rendering settings do not
           // leak into later painting.
           graphics.pushState();
           graphics.setInterpolation(SWT.HIGH);
           graphics.setAntialias(SWT.ON);
           if (isRotated()) {
               // The graphics are rotated around the centre of the unrotated frame by translating
               // there, rotating, and translating back.
               graphics.translate(getBaseBounds().getCenter().x, getBaseBounds().getCenter().y);
               graphics.rotate((float) getAngle());
               graphics.translate(-getBaseBounds().getCenter().x, -getBaseBounds().getCenter().y);
           }
           super.paint(graphics);
           graphics.popState();
    }

    @Override
    protected void paintFigure(Graphics graphics) {
    	super.paintFigure(graphics);
       
        Rectangle selectionBorder = getBaseBounds().getCopy();
       	// The rectangle is shrunk by 1 so that the one-pixel line on the right and bottom edges
       	// stays inside the frame.
       	selectionBorder.resize(-1, -1);
       
        graphics.setForegroundColor(getForegroundColor());
        
        graphics.setLineStyle(Graphics.LINE_DASH);
        graphics.setLineDash(new int[]{5, 2});
        graphics.setLineWidth(1);
        
        graphics.drawRectangle(selectionBorder);    
    }

    public Color  getForegroundColor(){
    	// An owner locked with LockType.ALL draws its frame grey.
    	if(getOwner() instanceof FormEditPart && ((FormEditPart)getOwner()).getLockedType2() == LockType.ALL) return ThemeResources.colorHexA2A2A2;
    	return ThemeResources.colorHex21C0C0;
    }
}
