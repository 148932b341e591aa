package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.BaseItemPart2;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.images.CropImageOperation;
import com.synezo.util.Pair;

import javafx.scene.image.Image;

import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Crops an image by one of its selection handles: the frame is resized as JPResizePolicy resizes
 * it while the image stays where it is, so the part of the image the frame shows (its viewport,
 * in image pixels) follows the frame's edges.
 */
public class CropPolicy extends JPResizePolicy {

    /**
     * The axes that the delta keeps unrounded, as CoordinateConverter counts them.
     */
    protected int mode;
    /**
     * Whether the cropped frame is shown on the part while the drag goes on.
     */
    protected boolean active;

    public void beginResize() {
        deactivate();
        active = false;
    }

    public void endResize() {
        active = false;
        activate();
    }

    public void setDirection(JPSelectionHandlePart.HandleDirections direction) {
        setHandleDirection(direction);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Sets the drag from the scene, rounded on the axes the mode leaves free.
     */
    public void setDelta(Point sceneDelta, boolean fixedRatio) {
        setGridSize(mode);
        setDeltaFromScene(sceneDelta, fixedRatio);
    }

    /**
     * The cropped frame's geometry; it is also shown on the part when asked and the crop is active.
     */
    public IGeometry computeGeometry(boolean apply) {
        return computeResizedGeometry(apply && active);
    }

    public void refreshPart() {
        getAdaptable().refreshVisual();
    }

    /**
     * The crop as an operation: the frame's new size and position, and the viewport moved by the
     * frame's edges, scaled from model units to image pixels. A horizontally (vertically) flipped
     * image shows its left (top) edge on the frame's right (bottom), so that side moves the
     * viewport's origin instead.
     */
    public Operation createOperation() {
        if (isResizeLocked()) {
            return null;
        }
        BaseItemPart2 part = (BaseItemPart2) getAdaptable();
        ImageComponent image = part.getWidget();
        Bounds viewport = image.isViewportEnabled() ? image.getImageViewport() : null;
        if (viewport == null || viewport.width <= 0 || viewport.height <= 0) {
            Image shown = part.getVisual().getImage();
            if (shown == null) {
                return null;
            }
            viewport = new Bounds(0, 0, shown.getWidth(), shown.getHeight());
        }
        com.synezo.evc.model.Point oldPosition = image.getPosition();
        Size oldSize = image.getSize();
        Rectangle frame = applyResize();
        // the frame holds the border and margin, which the image's size and viewport leave out (as the resize takes them off)
        Size size = GeometryUtils.getDimensionOffset(new Size(frame.getWidth(), frame.getHeight()), null, image);
        double scaleX = viewport.width / oldSize.width;
        double scaleY = viewport.height / oldSize.height;
        Pair<Boolean, Boolean> flip = image.getImageFlip();
        boolean flipX = flip != null && Boolean.TRUE.equals(flip.first);
        boolean flipY = flip != null && Boolean.TRUE.equals(flip.second);
        double originShiftX = flipX ? (oldPosition.x + oldSize.width) - (frame.getX() + size.width)
                : frame.getX() - oldPosition.x;
        double originShiftY = flipY ? (oldPosition.y + oldSize.height) - (frame.getY() + size.height)
                : frame.getY() - oldPosition.y;
        Bounds crop = new Bounds(viewport.x + originShiftX * scaleX, viewport.y + originShiftY * scaleY,
                size.width * scaleX, size.height * scaleY);
        return new CropImageOperation(image, size,
                new com.synezo.evc.model.Point(frame.getX(), frame.getY()), crop);
    }
}
