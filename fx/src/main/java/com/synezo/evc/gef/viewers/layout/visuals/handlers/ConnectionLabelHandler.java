/*
 * Positions a rotate handle just past one end of a connection. Two anchor points are read from the
 * part's path data and moved into the handle parent's coordinates, then the handle is pushed
 * beyond the chosen anchor, away from its partner, by normalize2 of their difference scaled by 15.
 * setPart and setAnchorIndex must both be called first; with no part a refresh does nothing.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.model.actions.path.PathUtils;

import javafx.scene.Group;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;

public class ConnectionLabelHandler extends RotateHandlePart {

    private ConnectionPart part;
    protected Integer anchorIndex;

    // places the handle slightly beyond the anchor, away from the opposite anchor
    @Override
    protected void doRefreshVisual(Group visual) {
        if (part == null) return;
        Point ap1 = anchorPoint(anchorIndex);
        // XOR with 1 pairs indices 0 and 1, and 2 and 3, so the partner of index 0 is 1 and of
        // index 1 is 0.
        Point ap2 = anchorPoint(anchorIndex ^ 1);
        if (ap1 != null) {
            ap1.x += part.getVisual().getInnerPane().getLayoutX();
            ap1.y += part.getVisual().getInnerPane().getLayoutY();
            ap2.x += part.getVisual().getInnerPane().getLayoutX();
            ap2.y += part.getVisual().getInnerPane().getLayoutY();

            // Going through the scene puts the point in the handle parent's space, which relocate
            // works in.
            Point p1 = NodeUtils.sceneToLocal(getVisual().getParent(), NodeUtils.localToScene(part.getVisual(), ap1));
            Point p2 = NodeUtils.sceneToLocal(getVisual().getParent(), NodeUtils.localToScene(part.getVisual(), ap2));
            Point d = new Point(p1.x - p2.x, p1.y - p2.y);
            double distance = 15;
            Point v3 = GeometryUtils.normalize2(d).getScaled(Math.sqrt(distance * distance));
            p1.x += v3.x;
            p1.y += v3.y;
            // The handle's top-left lands 5 units up and left of the offset point.
            visual.relocate(p1.x - 5, p1.y - 5);
        }
    }

    public void setPart(ConnectionPart part) {
        this.part = part;
    }

    public void setAnchorIndex(Integer anchorIndex) {
        this.anchorIndex = anchorIndex;
    }

    protected Point anchorPoint(int i) {
        // location of the connection anchor at the given index
        return GeometryUtils.toPoint(PathUtils.getElementAt(part.getPathData(), i).getPoint());
    }
}
