/*
 * Draws a selection handle as a filled circle with a short dashed segment, and makes its drawing,
 * preferred size and directional cursor follow the owner's rotation. When added, the handle
 * listens for rotation events on a rotatable owner figure, and for arrow events either on a
 * TriangleFigure owner or on each TriangleFigure child of the owner; removal undoes both. Every
 * such event revalidates the handle, which also recomputes the cursor, and rotation events also
 * recompute the preferred size. Dragging the handle is delegated to a TriangleVertexHandlePolicy.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.FigureUpdater;
import com.synezo.evc.igu.gef.form.TriangleFigure;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.form.rotation.RotationListener;
import com.synezo.evc.model.EVCBounds;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.SquareHandle;
import org.eclipse.swt.SWT;

/**
 * Handle drawn as a circle on a dashed line; its cursor follows the owner's
 * rotation
 */
public class DirectionalResizeHandle extends SquareHandle implements FigureUpdater, RotationListener {

    /**
     * Index passed to the drag tracker; the constructor sets it to 16, so the initial 0 is never
     * used by a tracker.
     */
    private int handleIndex = 0;

    /**
     * Unrotated direction fed to RotationGeometry.rotateDirection to pick the cursor; set to 16 by
     * the constructor.
     */
    private int direction = 0;

    /**
     * Unrotated drawing box of the circle; paintFigure and updatePreferredSize both start from it.
     */
    private Dimension size = new Dimension(10, 10);

    /**
     * The fields must be set before updateCursor runs, since the cursor is derived from direction.
     */
    public DirectionalResizeHandle(GraphicalEditPart owner) {
        super(owner, new PercentOffsetLocator(owner.getFigure()));
        handleIndex = 16;
        direction = 16;
        updateCursor();
        updatePreferredSize();
    }

    /**
     * Registration is done here rather than in the constructor, so listeners exist only while the
     * handle is on a layer and removeNotify can release them.
     */
    @Override
    public void addNotify() {
        super.addNotify();

        if (getOwnerFigure() instanceof RotatableFigure)
            ((RotatableFigure) getOwnerFigure()).addRotationListener(this);

        // A TriangleFigure owner is listened to directly; any other owner is searched one level
        // deep for TriangleFigure children, and an owner with none gets no arrow listener.
        if (!(getOwnerFigure() instanceof TriangleFigure)) {
            for (Object fig : getOwnerFigure().getChildren()) {
                if (fig instanceof TriangleFigure)
                    ((TriangleFigure) fig).addArrowListener(this);
            }
        } else {
            ((TriangleFigure) getOwnerFigure()).addArrowListener(this);
        }
    }

    /**
     * Mirrors addNotify so no listener keeps a reference to a handle that is no longer shown.
     */
    @Override
    public void removeNotify() {
        if (!(getOwnerFigure() instanceof TriangleFigure)) {
            for (Object fig : getOwnerFigure().getChildren()) {
                if (fig instanceof TriangleFigure)
                    ((TriangleFigure) fig).removeArrowListener(this);
            }
        } else {
            ((TriangleFigure) getOwnerFigure()).removeArrowListener(this);
        }
        if (getOwnerFigure() instanceof RotatableFigure)
            ((RotatableFigure) getOwnerFigure()).removeRotationListener(this);

        // Called last so the listeners are removed while the owner figure is still reachable.
        super.removeNotify();
    }

    /**
     * Revalidation refreshes the cursor for the new angle; the preferred size is then recomputed
     * from the new angle.
     */
    @Override
    public void rotationChanged(IFigure figure) {
        revalidate();
        updatePreferredSize();
    }

    /**
     * Every revalidation, including those from arrow events via update, also refreshes the cursor.
     */
    @Override
    public void revalidate() {
        super.revalidate();
        updateCursor();
    }

    /**
     * The cursor is the fixed direction turned by the owner figure's rotation, and its mirrored
     * flag is passed along; with no owner the cursor is left unchanged.
     */
    private void updateCursor() {
        if (getOwner() != null)
            setCursor(Cursors.getDirectionalCursor(RotationGeometry.rotateDirection(getOwner().getFigure(), direction),
                    getOwner().getFigure().isMirrored()));
    }

    /**
     * For a rotated owner the preferred size is the width and height of the 10x10 box after
     * RotationGeometry.rotateBounds at the owner's angle, so the locator gives bounds large enough
     * for the turned circle; otherwise the plain 10x10 size is used.
     */
    protected void updatePreferredSize() {
        if (getOwnerFigure() instanceof RotatableFigure
                && ((RotatableFigure) getOwnerFigure()).isRotated()) {
            EVCBounds rotated = RotationGeometry.rotateBounds(new EVCBounds(0, 0, size.width, size.height),
                    ((RotatableFigure) getOwnerFigure()).getAngle());
            setPreferredSize(new Dimension(rotated.width, rotated.height));
        } else {
            setPreferredSize(size);
        }
    }

    /**
     * Only sets the unrotated size; the constructor's later updatePreferredSize call accounts for
     * any rotation.
     */
    protected void init() {
        setPreferredSize(size);
    }

    /**
     * Works on a copy of the bounds so the centring below does not move the figure itself.
     */
    public void paintFigure(Graphics graphics) {
        Rectangle r = getBounds().getCopy();

        // First rotate graphics if required
        if (getOwner().getFigure() instanceof RotatableFigure) {
            RotatableFigure rotableFigure = (RotatableFigure) getOwner()
                    .getFigure();
            if (rotableFigure.isRotated()) {
                // Translating to the centre, rotating and translating back turns the drawing about
                // the handle's own centre instead of the canvas origin.
                graphics.translate(r.getCenter().x, r.getCenter().y);
                graphics.rotate((float) rotableFigure.getAngle());
                graphics.translate(-r.getCenter().x, -r.getCenter().y);
            }
        }

        // Center a box of the handle's size inside the bounds
        r.x += (r.width - this.size.width) / 2;
        // Example: bounds 14 wide give r.x += (14 - 10) / 2 = 2, so the 10-pixel box sits in the
        // middle of larger, rotation-enlarged bounds.
        r.y += (r.height - this.size.height) / 2;
        r.width = this.size.width;
        r.height = this.size.height;
        // Shrinking by one pixel per side keeps the one-pixel outline inside the box; 10x10
        // becomes 8x8 starting one pixel in.
        r.shrink(1, 1);

        graphics.setAntialias(SWT.ON);
        graphics.setInterpolation(SWT.HIGH);

        graphics.setBackgroundColor(ThemeResources.colorHex21C0C0);
        graphics.setLineStyle(Graphics.LINE_SOLID);
        graphics.setLineWidth(1);
        // Both calls use the width for the height as well.
        graphics.fillOval(r.x, r.y, r.width, r.width);
        graphics.setForegroundColor(ThemeResources.colorHex21C0C0);
        graphics.drawOval(r.x, r.y, r.width, r.width);

        // Draw pedestal line
        graphics.setLineStyle(Graphics.LINE_DASH);
        // The dashed segment runs on the box's vertical centre, from size.width below the box top
        // to the box bottom.
        graphics.drawLine(r.getTop().x, r.getTop().y + this.size.width,
                r.getBottom().x, r.getBottom().y);

        // Antialias and interpolation go back to defaults so later painting with the same Graphics
        // is not affected.
        graphics.setAntialias(SWT.DEFAULT);
        graphics.setInterpolation(SWT.DEFAULT);
    }

    /**
     * The tracker receives the owner and handleIndex, which is 16 after construction.
     */
    protected DragTracker createDragTracker() {
        return new TriangleVertexHandlePolicy(getOwner(), this.handleIndex);
    }

    /**
     * Arrow changes on a TriangleFigure arrive here; revalidating the handle also refreshes its
     * cursor.
     */
    @Override
    public void update(IFigure figure) {
        this.revalidate();
    }
}
