/*
 * Draws an 8x8 square resize handle that follows the rotation of its owner's figure. While
 * attached, it listens to a RotatableFigure owner. Each rotation change revalidates the handle,
 * which refreshes the directional cursor, and recomputes the preferred size as the bounding box of
 * the rotated square. Painting rotates the graphics about the handle's center so the square is
 * drawn at the owner's angle. Dragging is handed to a RotateDragTracker built from the handle's
 * direction.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.form.rotation.RotationListener;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.EVCBounds;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class RotatableResizeHandle extends ResizeHandle implements
        RotationListener {

    private int index = 0;

    private int direction = 0;

    /**
     * Unrotated size of the drawn square; when the owner is rotated, the preferred size becomes
     * this square's rotated bounding box.
     */
    private Dimension handleSize = new Dimension(8, 8);

    /**
     * If true, automatically updates cursor with handle direction after figure is
     * rotated.
     */
    private boolean rotatable;

    public RotatableResizeHandle(GraphicalEditPart owner, int direction) {
        this(owner, direction, true);
    }

    /**
     * When rotatable is false, updateCursor does nothing, so the cursor ResizeHandle set for the
     * unrotated direction stays.
     */
    public RotatableResizeHandle(GraphicalEditPart owner, int direction,
            boolean rotatable) {
        super(owner, direction);
        this.rotatable = rotatable;
        // The locator set by the superclass constructor is replaced with an AlignedHandleLocator
        // for the same direction.
        setLocator(new AlignedHandleLocator(owner.getFigure(), direction));
        index = direction;
        this.direction = direction;
        // Cursor and size are computed once here, because the rotation listener is registered only
        // when the handle is added.
        updateCursor();
        updatePreferredSize();
    }

    /**
     * Overriden to register as rotation listener on host RotatableFigure.
     * 
     * @see org.eclipse.draw2d.Figure#addNotify()
     */
    public void addNotify() {
        super.addNotify();
        // Only a RotatableFigure owner can report rotations; any other owner leaves the handle
        // with its first cursor and size.
        if (getOwnerFigure() instanceof RotatableFigure)
            ((RotatableFigure) getOwnerFigure()).addRotationListener(this);
    }

    /**
     * Overriden to unregister as rotation listener on host RotatableFigure.
     * 
     * @see org.eclipse.draw2d.Figure#removeNotify()
     */
    public void removeNotify() {
        if (getOwnerFigure() instanceof RotatableFigure)
            ((RotatableFigure) getOwnerFigure()).removeRotationListener(this);
        super.removeNotify();
    }

    /**
     * Revalidate figure after host figure is rotated.
     * 
     * @param target The figure that being rotated
     * 
     * @see com.synezo.evc.igu.gef.form.rotation.RotationListener#rotationChanged(org.eclipse.draw2d.IFigure)
     */
    @Override
    public void rotationChanged(IFigure target) {
        // revalidate also refreshes the cursor, so both cursor and preferred size follow the new
        // angle.
        revalidate();
        updatePreferredSize();
    }

    /**
     * Overriden to update cursor after validation.
     * 
     * @see org.eclipse.draw2d.Figure#revalidate()
     */
    public void revalidate() {
        super.revalidate();
        updateCursor();
    }

    /**
     * Update corresponding cursor to reflect current rotation angle.
     * 
     * @see org.eclipse.draw2d.Cursors#getDirectionalCursor(int, boolean)
     */
    private void updateCursor() {
        if (getOwner() != null && rotatable) {
            int rotatedDirection = RotationGeometry.rotateDirection(getOwner()
                    .getFigure(), direction);
            setCursor(Cursors.getDirectionalCursor(rotatedDirection,
                    getOwner().getFigure().isMirrored()));
        }
    }

    /**
     * A rotated owner gets the bounding box of the 8x8 square turned by the owner's angle, so the
     * rotated square drawn in paintFigure fits. An unrotated owner gets the plain 8x8.
     */
    protected void updatePreferredSize() {
        if (getOwnerFigure() instanceof RotatableFigure
                && ((RotatableFigure) getOwnerFigure()).isRotated()) {
            EVCBounds rotatedBounds = RotationGeometry.rotateBounds(new EVCBounds(0, 0,
                    handleSize.width, handleSize.height),
                    ((RotatableFigure) getOwnerFigure()).getAngle());
            setPreferredSize(new Dimension(rotatedBounds.width,
                    rotatedBounds.height));
        } else
            setPreferredSize(handleSize);
    }

    protected void init() {
        setPreferredSize(handleSize);
    }

    public void paintFigure(Graphics g) {
        Rectangle r = getBounds().getCopy();

        if (getOwner().getFigure() instanceof RotatableFigure) {
            RotatableFigure rf = (RotatableFigure) getOwner().getFigure();

            // Rotating around the bounds' center keeps the square centered while it is drawn at
            // the owner's angle.
            if (rf.isRotated()) {
                g.translate(r.getCenter().x, r.getCenter().y);
                g.rotate((float) rf.getAngle());
                g.translate(-r.getCenter().x, -r.getCenter().y);
            }
        }

        // The square is centered in bounds that may be larger. With 12x12 bounds it starts 2
        // pixels in, and shrink(1,1) then leaves a 6x6 square 3 pixels in.
        r.x += (r.width - handleSize.width) / 2;
        r.y += (r.height - handleSize.height) / 2;
        r.width = handleSize.width;
        r.height = handleSize.height;

        r.shrink(1, 1);

        g.setAntialias(SWT.ON);
        g.setInterpolation(SWT.HIGH);

        g.setBackgroundColor(getFillColor());

        g.setLineStyle(Graphics.LINE_SOLID);
        g.setLineWidth(1);
        g.fillRectangle(r.x, r.y, r.width, r.height);

        g.setForegroundColor(getBorderColor());
        g.drawRectangle(r.x, r.y, r.width, r.height);

        g.setAntialias(SWT.DEFAULT);
        g.setInterpolation(SWT.DEFAULT);

    }

    /**
     * Handles of the primary selection are filled with the accent colour; the others use the
     * current theme's background.
     */
    protected Color getFillColor() {
        if (isPrimary())
            return ThemeResources.colorHex21C0C0;
        return ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor();
    }

    protected Color getBorderColor() {
        return ThemeResources.colorHex21C0C0;
    }

    protected DragTracker createDragTracker() {
        // The tracker receives the creation direction, which getHandleIndex also returns.
        return new RotateDragTracker(getOwner(), index);
    }

    /**
     * Gets the direction this handle was created with.
     * 
     * @return the handle direction.
     */
    public int getHandleIndex() {
        return index;
    }

}
