package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathElementUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.StrokeType;
import javafx.scene.transform.Rotate;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Feedback that shows an area of a rotated {@link SelectablePath}, which is at the same time
 * dependant on a {@link ConnectionPart}.
 */
public class PathSegmentFeedback extends TransformAnchoredPart<Group> {

    /**
     * Diameter of the handle dot. The ellipse radii are half this value.
     */
    public static final double HANDLE_SIZE = 10;

    /**
     * The provider of the gometry to copy the bounds from.
     */
    protected Provider<? extends IGeometry> geometryProvider;

    /**
     * The part which visual is the one to apply the feedback to.
     */
    private ConnectionPart sourcePart;

    /**
     * The index of the segment to highlight in the source part.
     */
    private int pathIndex;

    /**
     * The point in the source part to display the visual in.
     */
    private Point anchorPoint;

    /**
     * The path segment feedback.
     */
    private Path pathShape;

    /**
     * The handle dot to show the min distance feedback from the path to the anchor point.
     */
    private Ellipse handleDot;

    /**
     * Should the feedback's handle be shown.
     */
    public boolean showHandle = true;

    /**
     * The group holds the segment path and the handle dot. It is mouse transparent so it never
     * takes events meant for the nodes beneath it.
     */
    @Override
    protected Group doCreateVisual() {
        Group rv = new Group();
        pathShape = new Path();
        pathShape.setStroke(ColorPalette.STEEL_GRAY);
        pathShape.setStrokeWidth(2);

        handleDot = new Ellipse(HANDLE_SIZE / 2, HANDLE_SIZE / 2);
        handleDot.setFill(Color.WHITE);
        handleDot.setStrokeType(StrokeType.INSIDE);
        handleDot.setStroke(ColorPalette.STEEL_GRAY);
        handleDot.setStrokeWidth(2);

        // The dot is added after the path so it is drawn on top of it.
        rv.getChildren().addAll(pathShape, handleDot);
        rv.setMouseTransparent(true);
        return rv;
    }

    @Override
    protected void doRefreshVisual(Group visual) {
        // Visibility follows anchorPoint before the early return, so clearing the anchor hides the
        // feedback even when nothing else is recomputed.
        visual.setVisible(anchorPoint != null);
        handleDot.setVisible(showHandle);
        if (sourcePart == null || anchorPoint == null ) {
            return;
        }

        //Get the geometry to which the paths have to be resized
        IGeometry geometry = geometryProvider.get().getTransformed(getSceneToLocalTransform());

        //Get the angle
        double angle = GeometryUtils.getRotationAngle(geometry) * Math.PI / 180;

        //Get the geometry bounds without rotation
        Point center = geometry.getBounds().getCenter();
        Rectangle boundsNoRot = geometry.getTransformed(new AffineTransform().
                rotate(-angle, center.x, center.y)).getBounds();

        List<JPPathElement> elements = sourcePart.getPathElements();
        // Paths with fewer than two points are not redrawn.
        if (!PathUtils.hasNoSegments(elements)) {
            // Any exception, including a bad index or cast, ends this refresh. The segment drawn
            // last stays in place.
            try {
                Size bounds = com.synezo.evc.model.actions.path.PathUtils.getElementBounds(elements).getSize();
                Size newRotatedBounds = new Size(boundsNoRot.getWidth(), boundsNoRot.getHeight());

                List<PathElement> fxElements = PathUtils.toFxElements(PathElementUtils.normalize(
                        com.synezo.evc.model.actions.path.PathUtils.flattenElements(
                        PathUtils.resizePaths(newRotatedBounds, bounds, sourcePart.getPathData()))), false);
                // pathIndex names the element that ends the segment, and the element before it
                // supplies the start. pathIndex must therefore be at least 1 and below the element
                // count. Indices into elements and fxElements are taken to match one to one.
                PathElement e = fxElements.get(pathIndex);
                PathElement e2 = fxElements.get(pathIndex - 1);
                // ClosePath has no coordinates of its own. It is replaced by a line back to the
                // MoveTo that opens its subpath, which is the subpath's first element.
                if (e instanceof ClosePath) {  // last point is closing the path
                    int moveIdx = com.synezo.evc.model.actions.path.PathUtils.toGlobalIndex(sourcePart.getPathData(),
                            com.synezo.evc.model.actions.path.PathUtils.subpathIndexOfElement(sourcePart.getPathData(), pathIndex), 0);
                    MoveTo moveEl = (MoveTo) fxElements.get(moveIdx);
                    e = new LineTo(moveEl.getX(), moveEl.getY());
                }

                // Create single path element in new coordinates
                List<PathElement> pathElements = new ArrayList<>();
                // The segment is cleared before the start point is checked, so a null start leaves
                // an empty segment.
                pathShape.getElements().clear();
                pathElements.add(e2);
                // The previous element converted back to the model supplies the point the segment
                // starts from.
                com.synezo.evc.model.Point startPoint = PathUtils.fromFxElements(pathElements).get(0).getPoint();
                if (startPoint != null) {
                    pathShape.getElements().add(new MoveTo(startPoint.x, startPoint.y));
                    pathShape.getElements().add(e);

                    // Rotated path
                    visual.setLayoutX(boundsNoRot.getX() + sourcePart.getVisual().getInnerPane().getLayoutX());
                    visual.setLayoutY(boundsNoRot.getY() + sourcePart.getVisual().getInnerPane().getLayoutY());

                    // The pivot comes from the bounds of the whole resized path rather than the
                    // single segment. This makes the segment turn exactly as PathFeedback turns
                    // the full path.
                    // Transforms are cleared first so that rotations do not stack across
                    // refreshes.
                    pathShape.getTransforms().clear();
                    if (angle != 0) {
                        Bounds newPathBounds = com.synezo.evc.model.actions.path.PathUtils.getElementBounds(PathUtils.fromFxElements(fxElements));
                        pathShape.getTransforms().add(new Rotate(angle * 180 / Math.PI,
                                newPathBounds.x + newRotatedBounds.width / 2, newPathBounds.y
                                + newRotatedBounds.height / 2));
                    }

                    // The anchor is given in the source inner pane's coordinates. It goes through
                    // scene coordinates into the visual's parent, and subtracting the group's
                    // layout makes it group-local. A centred ellipse then sits exactly on the
                    // anchor.
                    Point anchorPointInHandlesCoordinates = NodeUtils.sceneToLocal(visual.getParent(),
                            NodeUtils.localToScene(sourcePart.getVisual().getInnerPane(), anchorPoint));
                    handleDot.setLayoutX(anchorPointInHandlesCoordinates.x - visual.getLayoutX());
                    handleDot.setLayoutY(anchorPointInHandlesCoordinates.y - visual.getLayoutY());
                }
            } catch (Exception e) {
            }
        }

        // Both nodes are raised on every refresh, even when nothing was recomputed.
        handleDot.toFront();
        visual.toFront();

    }

    /**
     * @param sourcePart The part which visual is the one to apply the feedback to.
     */
    public void setSourcePart(ConnectionPart sourcePart) {
        this.sourcePart = sourcePart;
    }

    /**
     * @param anchorPoint The point in the source part to display the visual in.
     */
    public void setAnchorPoint(Point anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    /**
     * @param pathIndex The index of the segment to highlight in the source part.
     */
    public void setPathIndex(int pathIndex) {
        this.pathIndex = pathIndex;
    }

    /**
     * Sets the provider of the gometry to copy the bounds from.
     */
    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }
}
