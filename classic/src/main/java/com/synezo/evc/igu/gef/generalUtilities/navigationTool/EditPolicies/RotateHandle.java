/*
 * Provides the handle the user drags to rotate a shape: a rotate icon above a dashed line, placed
 * by a TopHandleLocator and using a fixed rotate cursor. While shown it listens to a rotatable
 * owner's rotation events and recomputes its preferred size so the locator gives bounds large
 * enough for the turned drawing. Painting and hit-testing both undo or apply the owner's angle
 * around the handle's bounds, so only the icon area responds to the mouse even when rotated.
 * Dragging starts a RotationDragTracker on the owner.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.form.rotation.RotationListener;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.SquareHandle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Handle that allows to rotate the shape
 * 
 */
public class RotateHandle extends SquareHandle implements RotationListener {
/**
 * Unrotated drawing box: the icon fills the top size.width pixels and the dashed line runs below
 * it down to size.height.
 */
private Dimension size = new Dimension(19, 42);

    /**
     * Loaded once when the class loads and shared by every instance, built from the theme editors
     * directory.
     */
    private static final Image rotateIcon = ResourceManager
            .getImage(ThemeResources.editorsDir + "ui" + File.separator
                    + "icon_rotate.png");

    /**
     * The cursor is set once here; unlike the directional handle it does not turn with the owner.
     */
    public RotateHandle(GraphicalEditPart owner) {
        super(owner, new TopHandleLocator(owner.getFigure()));
        setCursor(GefUtilities.rotateCursor);

        updatePreferredSize();
    }

    /**
     * The tracker drives the rotation of the owner edit part.
     */
    protected DragTracker createDragTracker() {
        return new RotationDragTracker(getOwner());
    }

    protected void init() {
        setPreferredSize(size);
    }

    /**
     * Listening starts only once the handle is on a layer, so removeNotify can balance it.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        if (getOwnerFigure() instanceof RotatableFigure)
            ((RotatableFigure) getOwnerFigure()).addRotationListener(this);
    }

    /**
     * Removes the listener before the superclass detaches the handle.
     */
    @Override
    public void removeNotify() {
        if (getOwnerFigure() instanceof RotatableFigure)
            ((RotatableFigure) getOwnerFigure()).removeRotationListener(this);
        super.removeNotify();
    }

    /**
     * Here the preferred size is computed before revalidation, so the layout pass already sees the
     * size for the new angle.
     */
    @Override
    public void rotationChanged(IFigure figure) {
        updatePreferredSize();
        revalidate();
    }

    /**
     * Example: when the owner is not rotated the preferred size is exactly 19x42; when rotated it
     * is the width and height that RotationGeometry.rotateBounds gives for the 19x42 box at the
     * owner's angle.
     */
    protected void updatePreferredSize() {
        if (getOwnerFigure() instanceof RotatableFigure
                && ((RotatableFigure) getOwnerFigure()).isRotated()) {
            EVCBounds rotated = RotationGeometry.rotateBounds(new EVCBounds(0,
                    0, size.width, size.height),
                    ((RotatableFigure) getOwnerFigure()).getAngle());
            setPreferredSize(new Dimension(rotated.width, rotated.height));
        } else
            setPreferredSize(size);
    }

    /**
     * Paints on a copy of the bounds so the figure's own bounds are not changed.
     */
    public void paintFigure(Graphics graphics) {
        Rectangle r = getBounds().getCopy();

        // First rotate graphics if required
        if (getOwner().getFigure() instanceof RotatableFigure) {
            RotatableFigure rotableFigure = (RotatableFigure) getOwner()
                    .getFigure();
            if (rotableFigure.isRotated()) {
                // Rotating about the bounds' centre keeps the icon and line in place while they
                // turn with the owner.
                graphics.translate(r.getCenter().x, r.getCenter().y);
                graphics.rotate((float) rotableFigure.getAngle());
                graphics.translate(-r.getCenter().x, -r.getCenter().y);
            }
        }

        // Coordinates of the rotate handle has different size adjustments
        r.x += (r.width - this.size.width) / 2;
        // Example: bounds 25 wide and 42 tall move x by (25 - 19) / 2 = 3 and y by 0; shrink then
        // leaves a 17x40 box one pixel in.
        r.y += (r.height - this.size.height) / 2;
        r.width = this.size.width;
        r.height = this.size.height;
        r.shrink(1, 1);

        graphics.setAntialias(SWT.ON);
        graphics.setInterpolation(SWT.HIGH);

        graphics.setForegroundColor(ThemeResources.colorHex21C0C0);
        // The icon is drawn at the box's top-left corner.
        graphics.drawImage(rotateIcon, new Point(r.x, r.y));

        graphics.setLineWidth(1);
        graphics.setLineStyle(Graphics.LINE_DASH);
        graphics.setLineDash(new int[] { 5, 2 });
        // The dash pattern is 5 on, 2 off; the line starts size.width (19) below the box top,
        // under the icon, and ends at the box bottom.
        graphics.drawLine(r.getTop().x, r.getTop().y + this.size.width,
                r.getBottom().x, r.getBottom().y);

        // Resets the rendering hints so later painting with the same Graphics is not affected.
        graphics.setAntialias(SWT.DEFAULT);
        graphics.setInterpolation(SWT.DEFAULT);
    }

    /**
     * For a rotatable owner the hit test maps the point with the owner's angle around the handle's
     * bounds, then checks it against a square the width of the icon.
     */
    @Override
    public boolean containsPoint(int x, int y) {
        if (getOwner().getFigure() instanceof RotatableFigure) {
            RotatableFigure figure = (RotatableFigure) getOwner().getFigure();
            // Compute circle non-rotated bounds
            Rectangle r = getBounds().getCopy();
            // Rotating by an angle of 0 only serves to take the top-left corner of the bounds as
            // an EVCPoint.
            EVCPoint pos = RotationGeometry.rotateBounds(GefHelpers.toEVCBounds(r), 0).getTopLeft();
            
            pos.x += (r.width - size.width) / 2;
            pos.y += (r.height - size.height) / 2;

            // The square is size.width on each side, so only the top 19 pixels of the 42-pixel
            // box, where the icon sits, count as a hit and the dashed line does not.
            EVCBounds bounds = new EVCBounds(pos.x, pos.y, size.width, size.width);
            EVCPoint p = RotationGeometry.rotatePoint(new EVCPoint(x, y),
                    GefHelpers.toEVCBounds(r), figure.getAngle());
            // The test is half-open: a point on the right or bottom edge of the square is outside.
            if (p.y >= bounds.y && p.y < bounds.y + bounds.height
                    && p.x >= bounds.x && p.x < bounds.x + bounds.width)
                return true;
            else
                return false;
        } else
            return super.containsPoint(x, y);
    }
}
