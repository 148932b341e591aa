/*
 * Draws a small filled circle handle whose drawing and preferred size follow the owner's rotation.
 * The locator places it by an index given at construction, the fill and border colours come from
 * overridable methods, and no drag tracker is created, so the handle only marks a position. While
 * shown it listens to a rotatable owner's rotation events.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.form.rotation.RotationListener;
import com.synezo.evc.model.EVCBounds;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.SquareHandle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Round handle. Created from a SquareHandle that looks like a circle
 * 
 */
public class RoundHandle extends SquareHandle implements RotationListener {

    /**
     * Unrotated circle box; subclasses can read it because it is protected.
     */
    protected Dimension size = new Dimension(9, 9);

    /**
     * The no-argument superclass constructor is used so owner and locator are set here, the
     * locator receiving the caller's index.
     */
    public RoundHandle(GraphicalEditPart owner, int index) {
        super();
        setOwner(owner);
        setLocator(new AlignedHandleLocator(owner.getFigure(), index));
        updatePreferredSize();
    }

    /**
     * Subclasses override this and getBorderColor to recolour the handle; both return the same
     * grey here.
     */
    protected Color getFillColor() {
        return ThemeResources.colorHexA2A2A2;
    }

    protected Color getBorderColor() {
        return ThemeResources.colorHexA2A2A2;
    }

    /**
     * Starts listening only once shown, so removeNotify can release the listener.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        if (getOwnerFigure() instanceof RotatableFigure)
            ((RotatableFigure) getOwnerFigure()).addRotationListener(this);
    }

    @Override
    public void removeNotify() {
        if (getOwnerFigure() instanceof RotatableFigure)
            ((RotatableFigure) getOwnerFigure()).removeRotationListener(this);
        super.removeNotify();
    }

    /**
     * Revalidates first, then recomputes the preferred size for the new angle.
     */
    @Override
    public void rotationChanged(IFigure figure) {
        revalidate();
        updatePreferredSize();
    }

    /**
     * For a rotated owner the size is the rotated 9x9 box's bounding width and height plus one
     * pixel each, so the antialiased edge is not clipped; otherwise it is 9x9.
     */
    protected void updatePreferredSize() {
        if (getOwnerFigure() instanceof RotatableFigure
                && ((RotatableFigure) getOwnerFigure()).isRotated()) {
            EVCBounds rotated = RotationGeometry.rotateBounds(new EVCBounds(0,
                    0, size.width, size.height),
                    ((RotatableFigure) getOwnerFigure()).getAngle());
            setPreferredSize(new Dimension(rotated.width + 1, rotated.height + 1));
        } else
            setPreferredSize(size);
    }

    /**
     * Sets the unrotated size only; the constructor then calls updatePreferredSize to account for
     * any rotation.
     */
    protected void init() {
        setPreferredSize(size);
    }

    /**
     * Returning null gives the handle no drag behaviour of its own.
     */
    protected DragTracker createDragTracker() {
        return null;
    }

    public void paintFigure(Graphics graphics) {
        Rectangle r = getBounds().getCopy();

        // First rotate graphics if required
        if (getOwner().getFigure() instanceof RotatableFigure) {
            RotatableFigure rotableFigure = (RotatableFigure) getOwner()
                    .getFigure();
            if (rotableFigure.isRotated()) {
                // Turns the drawing about the handle's centre by the owner's angle.
                graphics.translate(r.getCenter().x, r.getCenter().y);
                graphics.rotate((float) rotableFigure.getAngle());
                graphics.translate(-r.getCenter().x, -r.getCenter().y);
            }
        }

        // Center a box of the handle's size inside the bounds
        r.x += (r.width - this.size.width) / 2;
        // Example: bounds 13 wide give r.x += (13 - 9) / 2 = 2; with bounds of exactly 9x9 the
        // offset is 0.
        r.y += (r.height - this.size.height) / 2;
        r.width = this.size.width;
        r.height = this.size.height;
        // Shrinking 9x9 by one pixel per side gives a 7x7 circle, keeping the outline inside the
        // bounds.
        r.shrink(1, 1);

        graphics.setAntialias(SWT.ON);
        graphics.setInterpolation(SWT.HIGH);

        graphics.setBackgroundColor(getFillColor());
        graphics.setLineStyle(Graphics.LINE_SOLID);
        graphics.setLineWidth(1);
        graphics.fillOval(r.x, r.y, r.width, r.height);
        graphics.setForegroundColor(getBorderColor());
        graphics.drawOval(r.x, r.y, r.width, r.height);

        // Resets the rendering hints so later painting is unaffected.
        graphics.setAntialias(SWT.DEFAULT);
        graphics.setInterpolation(SWT.DEFAULT);
    }
}
