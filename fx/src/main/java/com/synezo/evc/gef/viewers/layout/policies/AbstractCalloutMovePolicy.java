package com.synezo.evc.gef.viewers.layout.policies;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.providers.VisualBoundsProvider;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CalloutVertexHandlePart;

import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Abstract handle move policy for a callout item.
 *
 */
public abstract class AbstractCalloutMovePolicy extends AbstractPolicy {

    /**
     * Static ID to add a callout move policy.
     */
    public static final String CALLOUT_MOVE_POLICY_ID = "callout_move_policy";

    /** translate offset. */
    protected Point offset;
    /** bounds of the callout item, prior to moving. */
    protected Rectangle bounds;
    /** true if the handle is anchored. */
    protected boolean anchored;
    /** Vertex type (BASE1 or BASE2). */
    protected CalloutVertexHandlePart.CalloutHandleType handleType;

    /**
     * Despite its name, this prepares a drag. It clears the offset and records the item's pre-move
     * bounds in the coordinate space of the visual's parent.
     */
    @Override
    public void deactivate() {
        offset = new Point(0, 0);

        Provider<? extends IGeometry> geometryProvider = ((LayoutPart)getAdaptable())
                .getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));

        // The inner bounds go to scene space and then back into the parent's space, so that they
        // match the item's own position.
        IGeometry ig = NodeUtils.localToScene(((LayoutPart)getAdaptable()).getVisual(),
                ((VisualBoundsProvider) geometryProvider).getInnerBounds());
        ig = NodeUtils.sceneToLocal(((Parent)((LayoutPart)getAdaptable()).getVisual()).getParent(), ig);
        bounds = ig.getBounds();

        double rot = ((LayoutPart)getAdaptable()).getTargetTransform().getRotation();
        if (rot != 0) {
            // The model rotation is in degrees, so 90 becomes -PI/2 here. Undoing it about the
            // centre gives the unrotated box of the item.
            bounds = ig.getTransformed(new AffineTransform().rotate(-rot * (Math.PI / 180),
                    bounds.getCenter().x, bounds.getCenter().y)).getBounds();
        }
    }

    /**
     * @param p value to set as offset
     */
    public void updateOffset(Point p) {
        // The raw drag delta is turned into the item's unrotated frame. It is then rotated by the
        // parent's scene rotation and divided by the zoom.
        double rot = ((LayoutPart)getAdaptable()).getTargetTransform().getRotation();

        p = p.getTransformed(new AffineTransform().rotate(-rot * (Math.PI / 180)));
        AffineTransform at = NodeUtils.getLocalToSceneTx(((Parent)((LayoutPart)getAdaptable()).getVisual()).getParent());
        p = p.getTransformed(new AffineTransform().rotate(at.getRotation().rad()));

        double zoom = 1;

        // Zoom stays 1 unless the root viewer is a LayoutViewer. For example, a delta of (20, 0)
        // at zoom 2 with no rotation gives an offset of (10, 0).
        if (((LayoutPart)getAdaptable()).getRoot().getViewer() instanceof LayoutViewer) {
            zoom = ((LayoutViewer)((LayoutPart)getAdaptable()).getRoot().getViewer()).getZoomFactor();
        }

        offset = new Point(p.x / zoom, p.y / zoom);
    }

    /**
     * Apply visually to the Visual, but retain the element.
     */
    public abstract void applyToCallout();

    /**
     * @param anchored the anchored to set
     */
    public void setAnchored(boolean anchored) {
        this.anchored = anchored;
    }


    /**
     * @param type the handle type to set
     */
    public void setHandleType(CalloutVertexHandlePart.CalloutHandleType type) {
        this.handleType = type;
    }
}
