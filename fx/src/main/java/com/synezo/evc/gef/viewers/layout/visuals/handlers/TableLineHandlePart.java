/*
 * Draws a resize handle for one edge of a table item as a thin strip clipped out of a box around
 * the item. Each refresh unrotates the item's geometry and, unless flush, grows it by 5 px on each
 * side. It then sizes and places a Region on that box, clips it to a 10 px strip on the bottom
 * edge for HORIZONTAL or the right edge for VERTICAL, and rotates the Region back to the item's
 * angle. With a selection tool, the cursor is chosen from the direction of that edge seen from the
 * item's center, so it follows the rotation.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.Cursor;
import javafx.scene.layout.Region;
import javafx.scene.shape.Shape;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class TableLineHandlePart extends AnchoredHandlePart<Region> implements ViewerAdaptable, CursorProvider {

    public enum TableLineHandleOrientation {
        HORIZONTAL,
        VERTICAL
    }

    private TableLineHandleOrientation orientation;
    private final static int HANDLE_SIZE = 10;
    protected Provider<? extends IGeometry> geometryProvider;
    private ModelElement content;
    /**
     * When true the box is not grown, so the strip lies inside the item's edge rather than
     * centered on it.
     */
    private boolean flush;

    @Override
    protected Region doCreateVisual() {
        Region region = new Region();
        installFocusHandler(region);

        return region;
    }

    @Override
    public Cursor getCursor(ToolType tool) {
        Cursor cursor;

        if (tool.equals(ToolType.SELECTION_TOOL) || tool.equals(ToolType.DIRECT_SELECTION_TOOL)) {
            cursor = computeCursor(tool);
        } else {
            cursor = tool.getCursor();
        }

        return cursor;
    }

    private Cursor computeCursor(ToolType tool) {
        // Needs at least one anchorage, and the first must carry a geometry provider adapter; an
        // inactive first anchorage falls back to the tool's own cursor.
        IVisualPart firstPart = getAnchoragesUnmodifiable().keys().iterator().next();

        if (!firstPart.isActive()) {
            return tool.getCursor();
        }

        Cursor c;
        double angle;

        Provider<IGeometry> geometryProvider = (Provider<IGeometry>)
                firstPart.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {},
                        "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));

        IGeometry rectangle = geometryProvider.get();
        rectangle = NodeUtils.sceneToLocal(firstPart.getVisual().getParent(), rectangle);

        double handleSize = 22.0;

        Point center = rectangle.getBounds().getCenter();
        Point mousePos = new Point(center.x, center.y);

        double rotation = GeometryUtils.getRotationAngle(rectangle) * Math.PI / 180;

        rectangle = rectangle.getTransformed(new AffineTransform().rotate(- rotation, center.x, center.y));

        // The edge midpoint is taken in the unrotated frame (bottom for HORIZONTAL, right for
        // VERTICAL), then rotated back and made relative to the center.
        if (orientation.equals(TableLineHandleOrientation.HORIZONTAL)) {
            mousePos = rectangle.getBounds().getBottom();
        } else if (orientation.equals(TableLineHandleOrientation.VERTICAL)) {
            mousePos = rectangle.getBounds().getRight();
        }

        mousePos = mousePos.getTransformed(new AffineTransform().rotate(rotation, center.x, center.y));
        mousePos = mousePos.getTranslated(- center.x , - center.y);

        angle = GeometryUtils.getSignedAngle(new Point(0, -1), mousePos);

        if (angle < 0) {
            angle += 360;
        }

        // The sectors are about 45° wide, centered on the axes and diagonals. An unrotated
        // HORIZONTAL handle points straight down at 180, inside (157, 202], giving V_RESIZE. An
        // unrotated VERTICAL handle gives 90 or 270, both H_RESIZE.
        if ((angle > 360 - handleSize || angle <= handleSize) || (angle > handleSize + 135 && angle <= handleSize + 180)) {
            c = Cursor.V_RESIZE;
        } else if ((angle > handleSize && angle <= handleSize + 45) || (angle > handleSize + 180 && angle <= 360 - handleSize - 90)) {
            c = Cursor.SE_RESIZE;
        } else if ((angle > handleSize + 45 && angle <= handleSize + 90) || (angle > handleSize + 180 +45 && angle <= 360 - handleSize - 45)) {
            c = Cursor.H_RESIZE;
        } else {
            c = Cursor.NE_RESIZE;
        }


        return c;
    }

    @Override
    protected void doRefreshVisual(Region visual) {
        if (geometryProvider == null) {
            return;
        }

        IGeometry rectangle = geometryProvider.get();
        // The scene geometry is mapped into the parent's space, where relocate and setRotate act.
        rectangle = NodeUtils.sceneToLocal(getVisual().getParent(), rectangle);

        double visualRotation = GeometryUtils.getRotationAngle(rectangle) * Math.PI / 180;

        IGeometry inverseRectangle = rectangle;
        // Rotating back about the bounds center gives an axis-aligned box with the same center.
        // The final setRotate relies on this, since a Region rotates about its own center.
        inverseRectangle = inverseRectangle.getTransformed(new AffineTransform().rotate(-visualRotation, rectangle.getBounds().getCenter().x, rectangle.getBounds().getCenter().y));

        Rectangle boundsRect = inverseRectangle.getBounds();

        // For bounds at (0,0) of size 100x40, growing gives (-5,-5) at 110x50, and the HORIZONTAL
        // clip becomes x 5..105, y 40..50 in the Region, which is parent x 0..100, y 35..45,
        // centered on the bottom edge. When flush the strip is x 5..95, y 30..40, inside the edge.
        if (!flush) {
            boundsRect = boundsRect.expand(5, 5);
        }

        //clip handle part

        final javafx.scene.shape.Rectangle outerBounds = new javafx.scene.shape.Rectangle(0, 0, boundsRect.getWidth(), boundsRect.getHeight());
        javafx.scene.shape.Rectangle innerBounds = new javafx.scene.shape.Rectangle(0, 0, boundsRect.getWidth(), boundsRect.getHeight());
        if (orientation.equals(TableLineHandleOrientation.HORIZONTAL)) {
            innerBounds.setHeight(HANDLE_SIZE);
            innerBounds.setWidth(innerBounds.getWidth() - HANDLE_SIZE);
            innerBounds.setY(boundsRect.getHeight() - HANDLE_SIZE);
            innerBounds.setX(5);
        } else if (orientation.equals(TableLineHandleOrientation.VERTICAL)) {
            innerBounds.setWidth(HANDLE_SIZE);
            innerBounds.setHeight(innerBounds.getHeight() - HANDLE_SIZE);
            innerBounds.setX(boundsRect.getWidth() - HANDLE_SIZE);
            innerBounds.setY(5);
        }

        visual.relocate(boundsRect.getX(), boundsRect.getY());
        visual.setPrefSize(boundsRect.getWidth(), boundsRect.getHeight());
        // The clip is the strip intersected with the whole box, so nothing outside the Region's
        // own area is drawn.
        visual.setClip(Shape.intersect(outerBounds, innerBounds));

        // Converts back to degrees, the unit JavaFX rotation uses.
        visual.setRotate(visualRotation * 180 / Math.PI);
    }

    public TableLineHandleOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(TableLineHandleOrientation orientation) {
        this.orientation = orientation;
    }

    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }

    public void setContent(ModelElement content) {
        this.content = content;
    }

    public ModelElement getContent() {
        return content;
    }

    public void setFlush(boolean flush) {
        this.flush = flush;
    }
}
