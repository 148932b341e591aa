/*
 * Gives a Group its own hit testing and bounds that treat thin paths specially. A static block
 * registers one picker with NodePickHelper that casts the picked node to PickableGroup and calls
 * its pick, and each instance installs itself with the helper in its constructor. pick offers the
 * group itself as a result only when the ray meets its bounds and NodePickHelper.pickChildrenNode
 * returns true. For bounds, a SelectablePath child, or a ChildLookupPane child wrapping one, is
 * measured from its path when the stroke is under 8 and the outer pane is visible; other children
 * use their bounds in parent.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.parts.PathContainerPart;
import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.PickRay;
import com.sun.javafx.geom.RectBounds;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.javafx.scene.input.PickResultChooser;

import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.shape.Path;

public class PickableGroup extends Group {
    static {
        // Pick events of these groups through our own implementation
        NodePickHelper.setPicker(new NodePickHelper.NodePicker() {
            @Override
            public void pick(Node node, PickRay local, PickResultChooser result) {
                ((PickableGroup) node).pick(local, result);
            }
        });
    }

    public PickableGroup() {
        super();
        // install the pick helper on this node instance
        NodePickHelper.install(this);

        // pick offers the group only while pickOnBounds is true.
        setPickOnBounds(true);
    }

    private void pick(PickRay local, PickResultChooser result) {
        // computing this overhead just to set distance on result chooser
        double dist = NodePickHelper.intersectsBounds(this, local);

        // A NaN distance means the ray misses the group's bounds, and in that case nothing is
        // offered.
        if (!Double.isNaN(dist) && NodePickHelper.pickChildrenNode(this, local, result)) {
            if (isPickOnBounds() && isPickable()) {
                // add this node as pick result candidate
                result.offer(this, dist, PickResultChooser.computePoint(local, dist));
            }
        }
    }

    /**
     * Subclasses can return false to keep the group itself out of pick results; its children are
     * still passed to pickChildrenNode.
     */
    public boolean isPickable() {
        return true;
    }

    private BaseBounds toBaseBounds(Bounds bound) {
        // The coordinates are narrowed from double to float.
        return new RectBounds((float) bound.getMinX(), (float) bound.getMinY(),
                (float) bound.getMaxX(), (float) bound.getMaxY());
    }

    private BaseBounds computeBounds(SelectablePath figurePeer, BaseTransform transform) {

        // Returns null, so callers fall back to bounds in parent, when there is no path, when the
        // stroke width is 8 or more or not a number, or when the outer pane is hidden. For
        // example, a stroke of 7.5 is measured and a stroke of 8 is not.
        if (figurePeer == null || !(figurePeer.getPath().getStrokeWidth() < 8)
                || !figurePeer.getOuterPane().isVisible()) {
            return null;
        }

        Path fxNode = figurePeer.getPath();

        // Compute Bounds as super
        BaseBounds bounds = getChildBaseBounds(toBaseBounds(fxNode.getBoundsInLocal()), fxNode, transform);
        Bounds localPathBounds = new BoundingBox(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(),
                bounds.getHeight());

        // Transform Bounds up to this group
        Parent currentParent = fxNode.getParent();

        // Each ancestor's localToParent is applied until this group is reached, so the result is
        // in this group's coordinates; for example, a path inside a pane translated by (10, 5)
        // gets bounds shifted by (10, 5). If this group is not an ancestor, the walk goes up to
        // the top of the scene graph.
        while (currentParent != null && !currentParent.equals(PickableGroup.this)) {
            localPathBounds = currentParent.localToParent(localPathBounds);
            currentParent = currentParent.getParent();
        }

        return toBaseBounds(localPathBounds);
    }

    /**
     * The group's bounds, set through NodePickHelper: the union of its visible children's bounds,
     * each from getChildBaseBounds moved by a translation, or from getChildTransformedBounds under
     * any other transform.
     */
    BaseBounds computeGeomBounds(BaseBounds bounds, BaseTransform tx) {
        // Starting empty means a group with no visible children reports empty bounds.
        bounds = bounds.makeEmpty();
        for (Node child : getChildren()) {
            if (child.isVisible()) {
                bounds = bounds.deriveWithUnion(tx.isTranslateOrIdentity()
                        ? tx.transform(getChildBaseBounds(new RectBounds(), child, tx), new RectBounds())
                        : getChildTransformedBounds(child, tx, new RectBounds()));
            }
        }
        return bounds;
    }

    protected BaseBounds getChildTransformedBounds(Node node, BaseTransform tx, BaseBounds bounds) {
        // A ChildLookupPane is resolved to its path child through findPathChild; when that returns
        // null, computeBounds also returns null and the general case below is used.
        if (node instanceof SelectablePath || node instanceof PathContainerPart.ChildLookupPane) {

            SelectablePath figurePeer = node instanceof PathContainerPart.ChildLookupPane
                    ? ((PathContainerPart.ChildLookupPane) node).findPathChild()
                    : (SelectablePath) node;

            BaseBounds boundsComputed = computeBounds(figurePeer, tx);

            if (boundsComputed != null)
                return boundsComputed;
        }

        // General case: the child's bounds in parent, transformed by tx into the supplied bounds
        // object.
        return tx.transform(toBaseBounds(node.getBoundsInParent()), bounds);
    }

    protected BaseBounds getChildBaseBounds(BaseBounds bounds, Node node, BaseTransform tx) {
        if (node instanceof SelectablePath || node instanceof PathContainerPart.ChildLookupPane) {

            SelectablePath pathFigure = node instanceof PathContainerPart.ChildLookupPane
                    ? ((PathContainerPart.ChildLookupPane) node).findPathChild()
                    : (SelectablePath) node;

            BaseBounds boundsComputed = computeBounds(pathFigure, tx);

            if (boundsComputed != null)
                return boundsComputed;
        }

        // General case: the supplied bounds object is reset to the child's bounds in parent.
        return bounds.deriveWithNewBounds(toBaseBounds(node.getBoundsInParent()));
    }

}
