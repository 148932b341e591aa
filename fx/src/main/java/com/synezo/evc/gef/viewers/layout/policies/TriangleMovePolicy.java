package com.synezo.evc.gef.viewers.layout.policies;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.VertexPart;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.widgets.modify.ScalarPropertyModify;

import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Dragging a triangle vertex changes the triangle's percent of its original width.
 */
public class TriangleMovePolicy extends AbstractPolicy {
    /**
     * The role of this policy.
     */
    public static final String ROLE = "triangle_move_policy";
    /**
     * The current move offset.
     *
     */
    protected Point moveOffset;
    protected Rectangle bounds;

    @Override
    public void deactivate() {
        // Captures the move's starting state, including the part's parent-space bounds. When the
        // part is rotated, they are rotated back so they stay axis-aligned.
        moveOffset = new Point(0, 0);
        Provider<? extends IGeometry> geometryProvider =
                        ((LayoutPart) getAdaptable()).<Provider<? extends IGeometry>>getAdapter(
                                        AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                                        }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
        final IGeometry convertedBounds = NodeUtils.sceneToLocal(((Parent) ((LayoutPart) getAdaptable()).getVisual()).getParent(),
                NodeUtils.localToScene(((LayoutPart) getAdaptable()).getVisual(), geometryProvider.get()));
        bounds = convertedBounds.getBounds();
        double rotation = ((LayoutPart) getAdaptable()).getTargetTransform().getRotation();
        if (rotation != 0) {
            rotation = -rotation;
            // Rotate back to get axis-aligned bounds
            bounds = convertedBounds
                    .getTransformed(new AffineTransform().rotate(rotation * (Math.PI / 180.0), bounds.getCenter().x, bounds.getCenter().y))
                    .getBounds();
        }

    }

    /**
     * Only the x offset affects the result.
     */
    @Override
    public Operation createHandler() {
        // when drag is done, return an operation for the model transformation
        return new ScalarPropertyModify(((LayoutPart) getAdaptable()).getTargetTransform(), computePercent((VertexPart) getAdaptable(),
                moveOffset.x));
    }

    /**
     * Clears the move offset, so the next drag starts from no movement.
     */
    public void reset() {
        moveOffset = new Point(0, 0);
    }

    /**
     * Sets the width based on the current move offset
     *
     */
    public void applySize() {
        if (getAdaptable() instanceof VertexPart) {
            Double newPercent = computePercent((VertexPart) getAdaptable(), moveOffset.x);
            ((VertexPart) getAdaptable()).setWidth(newPercent);
        }
    }

    /**
     * Computes the new triangle percent based on the translation offset
     *
     * @param vertexPart the current editpart
     *
     * @param moveBy the translation offset
     */
    private Double computePercent(VertexPart vertexPart, double moveBy) {
        // For example, an original width of 200 at 50 percent gives 100, and a move of +30 gives
        // 130, which is 65 percent. The width is clamped between 0 and the original width, so the
        // result stays within 0 to 100.
        TriangleModel triangle = ((VertexPart) getAdaptable()).getModel();
        Double percent = triangle.getApexPercent() / 100d;
        Double orgWidth = triangle.getSize().width;
        Double newWidth = Math.max(0d, orgWidth * percent + moveOffset.x);
        Double fixedWidth = Math.min(orgWidth, newWidth);
        return fixedWidth * 100d / orgWidth;
    }

    /**
     * Updates the move offset from the mouse movement, taking rotation and zoom into account.
     *
     * @param amount To add in the segments of the handle.
     */
    public void drag(final Point amount) {

        // The part's rotation is removed first, then the parent's scene rotation is applied, then
        // zoom is divided out. The offset is replaced on each call, so amount is the total since
        // the drag began. For example, 40 px at zoom 2 on an unrotated part gives 20.
        double rotation = ((LayoutPart) getAdaptable()).getTargetTransform().getRotation();
        rotation = -rotation;

        Point moveAmt = amount.getTransformed(new AffineTransform().rotate(rotation * (Math.PI / 180.0)));
        // Rotate the movement by the parent's scene rotation
        final AffineTransform parentTx = NodeUtils
                .getLocalToSceneTx(((Parent) ((LayoutPart) getAdaptable()).getVisual()).getParent());
        final Point diffTransform = moveAmt.getTransformed(new AffineTransform().rotate(parentTx.getRotation().rad()));
        double zoomLevel = 1;
        // Zoom level of the layout viewer
        if (((LayoutPart) getAdaptable()).getRoot().getViewer() instanceof LayoutViewer) {
            zoomLevel = ((LayoutViewer) ((LayoutPart) getAdaptable()).getRoot().getViewer()).getZoomLevel();
        }
        moveOffset = new Point(diffTransform.x / zoomLevel, diffTransform.y / zoomLevel);
    }
}
