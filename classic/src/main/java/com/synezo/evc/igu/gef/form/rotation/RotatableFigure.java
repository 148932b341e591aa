package com.synezo.evc.igu.gef.form.rotation;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;

import java.util.Iterator;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.swt.SWT;

/**
 * A RotatableFigure implements support for rotated figures.  This means a figure
 * whose normal zero angle is north and which is rotated around its center point.
 */
public class RotatableFigure extends Figure implements HandleBounds {

    // static vars
    private static final Rectangle scratchRect = new Rectangle();

    // instance vars
    protected Rectangle unrotatedBounds;
    /**
     * Degrees; 0 means unrotated, and every rotation path is skipped.
     */
    protected double angle = 0;
    private AncestorTracker ancestorTracker;

    /**
     * Constructor
     */
    public RotatableFigure() {
        // Children are laid out in the unrotated client area by RotatableLayout.
        setLayoutManager(new RotatableLayout());
    }

    @Override
    public void addAncestorListener(AncestorListener listener) {
        // The tracker is created on the first listener and disposed once the last one is removed,
        // so a figure without listeners registers nothing on its ancestors.
        if (ancestorTracker == null) {
            ancestorTracker = new AncestorTracker(this);
        }
        ancestorTracker.addAncestorListener(listener);
    }

    @Override
    public void removeAncestorListener(AncestorListener listener) {
        if (ancestorTracker != null) {
            ancestorTracker.removeAncestorListener(listener);
            if (ancestorTracker.isEmpty()) {
                ancestorTracker.dispose();
                ancestorTracker = null;
            }
        }
    }

    public void addRotationListener(RotationListener listener) {
        addListener(RotationListener.class, listener);
    }

    public void removeRotationListener(RotationListener listener) {
        removeListener(RotationListener.class, listener);
    }

    protected void fireRotationChanged() {
        Iterator it = getListeners(RotationListener.class);
        while (it.hasNext()) {
            ((RotationListener) it.next()).rotationChanged(this);
        }
    }

    /**
     * Return raw rotated bounds
     */
    public Rectangle getRawBounds() {
        // Once setRotation has run, the figure's own bounds are the rotated bounding box.
        return getBounds();
    }

    public Rectangle getClientArea2(Rectangle cache) {
        // Like a client area, but built from the unrotated bounds, so insets and the local origin
        // apply to the shape before rotation.
        cache.setBounds(getUnrotatedBounds());
        cache.crop(getInsets());
        if (useLocalCoordinates()) {
            cache.setLocation(0, 0);
        }
        return cache;
    }

    /**
     * Return unrotated bounds
     */
    public Rectangle getUnrotatedBounds() {
        // Before the first setRotation, the plain bounds serve as the unrotated bounds.
        if (unrotatedBounds == null) {
            return getBounds();
        }
        return unrotatedBounds;
    }

    /**
     * @see HandleBounds#getHandleBounds()
     */
    @Override
    public Rectangle getHandleBounds() {
        // Handles follow the rotated bounding box, not the unrotated shape.
        return getBounds();
    }

    private Rectangle rotateRect(Rectangle bounds, double angle) {
        return GefHelpers.toPrecisionRectangle(RotationGeometry.rotateBounds(GefHelpers.toEVCBounds(bounds), angle));
    }

    private Rectangle rotateIfNeeded(Rectangle bounds, double angle) {
        if (angle != 0) {
            return rotateRect(bounds, angle);
        }
        return bounds;
    }

    @Override
    protected void primTranslate(int dx, int dy) {
        // Keeps the unrotated bounds in step whenever the figure is translated.
        if (unrotatedBounds != null) {
            unrotatedBounds.x += dx;
            unrotatedBounds.y += dy;
        }
        super.primTranslate(dx, dy);
    }

    /**
     * Sets the angle of rotation.
     * @param bounds the unrotated bounds
     * @param newAngle the rotation angle in degrees
     * @return Returns the new bounds
     */
    public Rectangle setRotation(Rectangle bounds, double newAngle) {
        // change bounds if we have a change in rotation
        if (angle != newAngle) {
            angle = newAngle;
            // Listeners fire before the new bounds are applied.
            fireRotationChanged();
        }

        // Nulled before setBounds so primTranslate, which setBounds can trigger, does not shift
        // the old value. The given bounds are stored afterwards.
        unrotatedBounds = null;
        // For example, 100x20 bounds at 90 degrees set the figure to a roughly 20x100 box with the
        // same center.
        Rectangle rotateRect = rotateIfNeeded(bounds, angle);
        setBounds(rotateRect);
        if (unrotatedBounds == null) {
            unrotatedBounds = new Rectangle();
        }
        unrotatedBounds.setBounds(bounds);
        return rotateRect;
    }

    /**
     * Returns the rotated angle of this figure
     */
    public double getAngle() {
        return angle;
    }

    /**
     * Returns true if this figure has a non-zero angle
     */
    public boolean isRotated() {
        return getAngle() != 0;
    }

    /**
     * Hit-tests against the rotated shape, so a rotated figure is clickable
     * only where it is actually drawn.
     * @see Figure#containsPoint(int, int)
     */
    @Override
    public boolean containsPoint(int x, int y) {
        if (isRotated()) {
            // Tests against the same unrotated bounds and center that paint rotates about.
            EVCBounds bounds = GefHelpers.toEVCBounds(getUnrotatedBounds());
            return RotationGeometry.containsPoint(new EVCPoint(x, y), bounds, getAngle());
        }
        return super.containsPoint(x, y);
    }

    /**
     * Paints the children, clipping to the client area computed from the
     * unrotated bounds.
     */
    protected void paintClientArea(Graphics graphics) {
        // With no children there is nothing to paint, and no clip or translation to undo.
        if (getChildren().isEmpty()) {
            return;
        }
        // optimization
        boolean optimizeClip = getBorder() == null || getBorder().isOpaque();

        // Clipping is skipped when there is no border or the border is opaque.
        if (useLocalCoordinates()) {
            graphics.translate(getBounds().x + getInsets().left,
                    getBounds().y + getInsets().top);
            if (!optimizeClip) {
                graphics.clipRect(getClientArea2(scratchRect));
            }
            graphics.pushState();
            paintChildren(graphics);
            graphics.popState();
            // popState discards the children's changes. restoreState then returns to the caller's
            // saved state, dropping this translation and clip.
            graphics.restoreState();
        } else if (optimizeClip) {
            paintChildren(graphics);
        } else {
            graphics.clipRect(getClientArea2(scratchRect));
            graphics.pushState();
            paintChildren(graphics);
            graphics.popState();
            graphics.restoreState();
        }
    }

    /**
     * Override to support rotation
     */
    @Override
    public void paint(Graphics graphics) {
        // Popped after super.paint, so the rotation never leaks into the painting of siblings or
        // the parent.
        graphics.pushState();

        // rotate
        if (isRotated()) {
            graphics.setInterpolation(SWT.HIGH);
            graphics.setAntialias(SWT.ON);

            // Moves the origin to the unrotated center, rotates, and moves back. Everything then
            // paints in unrotated coordinates, clipped to the unrotated bounds.
            graphics.translate(getUnrotatedBounds().getCenter().x, getUnrotatedBounds().getCenter().y);
            graphics.rotate((float) getAngle());
            graphics.translate(-getUnrotatedBounds().getCenter().x, -getUnrotatedBounds().getCenter().y);

            graphics.clipRect(getUnrotatedBounds());
        }
        super.paint(graphics);
        graphics.popState();
    }
}
