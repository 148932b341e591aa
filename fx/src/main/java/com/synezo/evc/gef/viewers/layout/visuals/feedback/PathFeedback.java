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

import java.util.List;

import javafx.scene.shape.PathElement;
import javafx.scene.transform.Rotate;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Feedback that shows a rotated {@link SelectablePath}, which is at the same time dependant on a
 * {@link ConnectionPart}.
 */
public class PathFeedback extends TransformAnchoredPart<SelectablePath> {

    /**
     * The provider of the gometry to copy the bounds from.
     */
    protected Provider<? extends IGeometry> geometryProvider;

    /**
     * The part which visual is the one to apply the feedback to.
     */
    private ConnectionPart sourcePart;

    @Override
    protected SelectablePath doCreateVisual() {
        SelectablePath rv = new SelectablePath();
        rv.getPath().setStrokeWidth(2);
        rv.getPath().setStroke(ColorPalette.PALE_GRAY);
        return rv;
    }

    /**
     * @return The part which visual is the one to apply the feedback to.
     */
    public ConnectionPart getSourcePart() {
        return sourcePart;
    }

    /**
     * Sets the part which visual is the one to apply the feedback to.
     */
    public void setSourcePart(ConnectionPart sourcePart) {
        this.sourcePart = sourcePart;
    }

    /**
     * Redraws the source part's path scaled to the geometry's unrotated box, then rotates it to
     * match the geometry. Here the angle is kept in radians.
     */
    @Override
    protected void doRefreshVisual(SelectablePath visual) {
        // Without a source part nothing is redrawn and the visual keeps its previous path.
        if (sourcePart == null) return;
        
        //Get the geometry to which the paths have to be resized
        IGeometry geometry = geometryProvider.get().getTransformed(getSceneToLocalTransform());

        //Get the angle
        double angle = GeometryUtils.getRotationAngle(geometry) * Math.PI / 180;

        //Get the geometry bounds without rotation
        Point center = geometry.getBounds().getCenter();
        // Undoing the rotation around the bounds centre gives the width and height the path must
        // be scaled to.
        Rectangle boundsNoRot = geometry.getTransformed(new AffineTransform().
                rotate(-angle, center.x, center.y)).getBounds();

        List<JPPathElement> elements = sourcePart.getPathElements();
        // Paths with fewer than two points are not redrawn, so the visual keeps its previous
        // elements.
        if (!PathUtils.hasNoSegments(elements)) {
            // An IllegalArgumentException from resizing or conversion ends this refresh and leaves
            // the visual as it was last drawn.
            try {
                Size bounds = com.synezo.evc.model.actions.path.PathUtils.getElementBounds(sourcePart.getPathElements()).getSize();
                Size newRotatedBounds = new Size(boundsNoRot.getWidth(), boundsNoRot.getHeight());
                // The target size comes first and the current size second. For example, a 50x20
                // path scaled into a 100x40 box is doubled on both axes.
                elements = com.synezo.evc.model.actions.path.PathUtils.flattenElements(
                        PathUtils.resizePaths(newRotatedBounds, bounds, sourcePart.getPathData()));

                List<PathElement> fxElements = PathUtils.toFxElements(PathElementUtils.normalize(elements),
                        false);
                visual.setPathElements(fxElements);
                // The inner pane's layout offset is added so the feedback sits over the source
                // part's path, which is laid out inside that pane.
                visual.setLayoutX(boundsNoRot.getX() + sourcePart.getVisual().getInnerPane().getLayoutX());
                visual.setLayoutY(boundsNoRot.getY() + sourcePart.getVisual().getInnerPane().getLayoutY());

                // The pivot is the resized path's origin plus half the target size, so the path
                // turns around its own centre. The angle is converted back to degrees for Rotate.
                if (angle != 0) {
                    Bounds newPathBounds = com.synezo.evc.model.actions.path.PathUtils.getElementBounds(elements);
                    // Old transforms are cleared first so that repeated refreshes do not stack
                    // rotations.
                    visual.getInnerPane().getTransforms().clear();
                    visual.getInnerPane().getTransforms().add(new Rotate(angle * 180 / Math.PI,
                            newPathBounds.x + newRotatedBounds.width / 2, newPathBounds.y
                            + newRotatedBounds.height / 2));
                }
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Sets the provider of the gometry to copy the bounds from.
     */
    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }
}
