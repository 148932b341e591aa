/*
 * Reuses the resize interaction to reshape a connection's bendpoints. During a drag, the group
 * bounds and the drag delta give a scale proportion. When both axes change and both scale flags
 * are set, the route is scaled about an anchor point; otherwise it is rebuilt from the flags. The
 * result goes to the connection part when doAction is set. On commit, createHandler recomputes the
 * same route and wraps its inner points in a connection properties operation. The caller sets the
 * scale flags before the drag.
 */
package com.synezo.evc.gef.viewers.scenarios.policies;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.policies.JPResizePolicy;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.utils.ConnectionPathUtils;
import com.synezo.evc.gef.viewers.utils.ConnectionRouter;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.scenarios.ConnectionPropertiesOperation;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

public class BendpointResizePolicy extends JPResizePolicy {
    private boolean scaleHorizontally = false;
    private boolean scaleVertically = false;

    /**
     * Activation and deactivation do nothing, so the flags and inherited state persist.
     */
    @Override
    public void deactivate() {

    }

    @Override
    public Operation createHandler() {
        // The route is recomputed from the current drag state rather than read from the part, then
        // simplified.
        List<Point> path = ConnectionPathUtils.simplifyPath(getViewerAdapter());
        ConnectionPropertiesOperation command = new ConnectionPropertiesOperation(getAdaptable().getConnection());
        OperationParameters params = new OperationParameters();
        List modifiedPathPoints = new ArrayList<>();
        // Only the inner points are bendpoints; the endpoints are skipped
        for (int i = 1; i < path.size() - 1; i++) {
            modifiedPathPoints.add(GeometryUtils.toModelPoint(path.get(i)));
        }
        params.setParameter(ParameterKeyType.BENDPOINTS.name(), modifiedPathPoints);
        command.mergeSettings(params);
        return command;
    }

    @Override
    public IGeometry computeResizedGeometry(boolean doAction) {
        // No geometry is returned for the group; the route goes straight to the connection part,
        // and only when doAction is true.
        List<Point> path = getViewerAdapter();
        if (doAction) {
            getAdaptable().updatePath(path);
        }
        return null;
    }

    @Override
    protected Pair<Point, Point> getHandleOffsets(Dimension startBounds) {
        // When no start size is given, the current group bounds supply it.
        if (startBounds == null) {
            startBounds = groupBounds.getCopy().getSize();
        }
        return super.getHandleOffsets(startBounds);
    }

    @Override
    public ConnectionPart getAdaptable() {
        return (ConnectionPart) super.getAdaptable();
    }


    private List<Point> getViewerAdapter() {
        Rectangle r = groupBounds.getCopy();
        Pair<Point, Point> mods = computeDeltas
                (delta.x, delta.y, handleDirection, new Size(r.getWidth(), r.getHeight()));

        // Proportional resizing replaces the size change with the snapped delta.
        if (proportional) {
            mods.second = computeSnapDelta(r);
        }

        Point originalPos = getHandleOffsets(r.getSize()).second;
        Point target = originalPos.getTranslated(r.getX(), r.getY());
        Point proportion;
        // From the centre, the delta counts on both sides: width 100 and delta 10 give a
        // proportion of 1.2 about the bounds centre, against 1.1 about the handle point otherwise.
        if (fromCenter) {
            proportion = new Point(
                    (r.getWidth() + (mods.second.x * 2)) / r.getWidth(),
                    (r.getHeight() + (mods.second.y * 2)) / r.getHeight());
            target = r.getCenter();
        } else {
            proportion = new Point(
                    (r.getWidth() + mods.second.x) / r.getWidth(),
                    (r.getHeight() + mods.second.y) / r.getHeight());
        }
        List<Point> path = new ArrayList<>();
        // Scaling the existing points needs both proportions away from 1 and both flags set; every
        // other case rebuilds the route.
        if (!GeometryUtils.isNearZero(proportion.x - 1) && !GeometryUtils.isNearZero(proportion.y - 1) && scaleHorizontally && scaleVertically) {
            path = ConnectionRouter.routeWithPoints(getAdaptable(), target, proportion);
        } else {
            path = ConnectionRouter.buildRoute(getAdaptable(), scaleHorizontally, scaleVertically);
        }
        return path;
    }

    @Override
    public void activate() {

    }

    @Override
    public boolean isResizeLocked() {
        // The resize is never locked, and clampDelta passes the change through, so no preset size
        // limits bendpoint moves.
        return false;
    }

    @Override
    protected Pair<Point, Point> clampDelta(Pair<Point, Point> sizesChange, Size presetSize) {
        return sizesChange;

    }

    public void setScaleHorizontally(boolean scaleHorizontally) {
        this.scaleHorizontally = scaleHorizontally;
    }

    public void setScaleVertically(boolean scaleVertically) {
        this.scaleVertically = scaleVertically;
    }


}
