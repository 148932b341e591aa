/*
 * Edits connections made of horizontal and vertical segments. Dragging an end rebuilds the whole
 * straight route from two ends: the moved end, projected onto its element outline when one exists,
 * and the fixed opposite end. Dragging a segment shifts both its points together across the
 * segment, and clicking a segment inserts bendpoints shaped by the inherited segment index and
 * quarter. Results go to the connection model through updatePoints when the point count is
 * unchanged, or through replacePoints when it changes. Several steps move points of the given path
 * in place.
 */
package com.synezo.evc.gef.viewers.scenarios.policies;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.scenarios.parts.handles.ConnectionHandlerPart;
import com.synezo.evc.gef.viewers.utils.ConnectionPathUtils;
import com.synezo.evc.model.actions.path.JPPathElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Provides interaction with straight connections:
 * <ul>
 *     <li>Modify anchor position in source.</li>
 *     <li>Modify anchor position in target.</li>
 *     <li>Modify segment position.</li>
 *     <li>Insert bendpoint on segment.</li>
 * </ul>
 */
public class StraightConnectionModifyPolicy extends ConnectionModifyPolicy {
    /**
     * Key under which this policy is looked up.
     */
    public static final String STRAIGHT_CONNECTION_MODIFY_POLICY = "straight_connection_modify_policy";

    @Override
    protected void updateSourceEndpoint(Point newPoint, List<Point> modelPath,
                                        List<com.synezo.evc.model.Point> modelDockPoints, Rectangle sourceBounds,
                                        List<JPPathElement> sourcePath) {
        // The unchanged target end is recomputed from the stored target anchor, outline and
        // bounds, while the source end takes the dragged position.
        Point relativeTarget = ConnectionPathUtils.projectOntoPathRelative(targetPath, targetBounds, targetAnchor);
        Point nextPoint = newPoint;
        // With a source outline, the dragged point is pulled onto it; with none, the raw point is
        // used.
        if (sourcePath != null) {
            nextPoint = ConnectionPathUtils.projectOntoPath(sourcePath, newPoint);
        }
        List<Point> newPath = ConnectionPathUtils.createStraightRoute(
                sourceBounds, targetBounds, sourcePath, targetPath, nextPoint,
                relativeTarget, ConnectionPathUtils.getDockPoints(getAdaptable().getConnection()));
        // When the count is the same, the existing points are updated; a route with more or fewer
        // points replaces them.
        if (newPath.size() == getConnectionModel().getPoints().size()) {
            getConnectionModel().updatePoints(newPath);
        } else {
            getConnectionModel().replacePoints(newPath);
        }
    }

    @Override
    protected void updateTargetEndpoint(Point newPoint, List<Point> modelPath,
                                        List<com.synezo.evc.model.Point> modelDockPoints, Rectangle targetBounds,
                                        List<JPPathElement> targetPath) {
        // Mirror of updateSourceEndpoint: the source end stays at its stored anchor and the target
        // end follows the drag.
        Point relativeSource = ConnectionPathUtils.projectOntoPathRelative(sourcePath, sourceBounds, sourceAnchor);
        Point nextPoint = newPoint;
        if (targetPath != null) {
            nextPoint = ConnectionPathUtils.projectOntoPath(targetPath, newPoint);
        }
        List<Point> newPath = ConnectionPathUtils.createStraightRoute(
                sourceBounds, targetBounds, sourcePath, targetPath, relativeSource,
                nextPoint, ConnectionPathUtils.getDockPoints(getAdaptable().getConnection()));
        if (newPath.size() == getConnectionModel().getPoints().size()) {
            getConnectionModel().updatePoints(newPath);
        } else {
            getConnectionModel().replacePoints(newPath);
        }
    }

    @Override
    protected void moveBendpoint(Point newPoint, List<Point> modelPath,
                                 List<com.synezo.evc.model.Point> modelDockPoints) {
        // Obtain points
        Point previousPoint = modelPath.get(segmentIndex);
        // The dragged segment runs from point segmentIndex to segmentIndex + 1, so segmentIndex
        // must be below size - 1.
        Point nextPoint = modelPath.get(segmentIndex + 1);

        // Snap
        newPoint = snapToNeighbour(newPoint, modelPath);

        // Vertical or horizontal movement
        if (previousPoint.x == nextPoint.x) {
            // A vertical segment moves sideways: (10, 0)-(10, 50) dragged to (30, 20) becomes (30,
            // 0)-(30, 50). Only exactly vertical or horizontal segments move; any other segment is
            // left as it is.
            previousPoint.setX(newPoint.x);
            nextPoint.setX(newPoint.x);
        } else if (previousPoint.y == nextPoint.y) {
            previousPoint.setY(newPoint.y);
            nextPoint.setY(newPoint.y);
        }

        // The point count is unchanged, so the points are updated rather than replaced.
        getConnectionModel().updatePoints(modelPath);
    }


    /**
     * Snap the given point to the neighbour to define vertical or horizontal connections.
     *
     * @param newPoint  to consider
     * @param modelPath represented
     * @return Point adjusted position
     */
    protected Point snapToNeighbour(Point newPoint, List<Point> modelPath) {
        // Obtain points
        Point previousPoint = modelPath.get(segmentIndex);
        // A neighbour counts only when it lies within 5 units of the segment's end. previousClose
        // also needs segmentIndex to be at least 2.
        Point nextPoint = modelPath.get(segmentIndex + 1);

        // Check proximity to neighbours
        boolean previousClose = segmentIndex - 1 > 0
                && GeometryUtils.getLength(previousPoint
                .getDifference(modelPath.get(segmentIndex - 1))) < 5;

        boolean nextClose = segmentIndex + 2 < modelPath.size()
                && GeometryUtils.getLength(nextPoint
                .getDifference(modelPath.get(segmentIndex + 2))) < 5;


        // Set position
        if (previousClose || nextClose) {
            // When both neighbours are close, the one before the segment wins.
            Point closerPoint = previousClose
                    ? modelPath.get(segmentIndex - 1)
                    : modelPath.get(segmentIndex + 2);
            // The click coordinate across the segment snaps to the neighbour's coordinate within 5
            // units, e.g. a neighbour at x 40 and a click at x 43 give 40, so the segment lines up
            // with that short stub. The given point is changed and returned.
            if (previousPoint.x == nextPoint.x && Math.abs(closerPoint.x - newPoint.x) < 5) {
                newPoint.x = closerPoint.x;
            } else if (previousPoint.y == nextPoint.y && Math.abs(closerPoint.y - newPoint.y) < 5) {
                newPoint.y = closerPoint.y;
            }
        }


        return newPoint;
    }

    @Override
    protected void insertBendpoint(Point newPoint, List<Point> modelPath,
                                   List<com.synezo.evc.model.Point> modelDockPoints) {
        // Obtain points
        Point previousPoint = modelPath.get(segmentIndex);
        Point nextPoint = modelPath.get(segmentIndex + 1);

        // Prepare new path
        List<Point> newPath = new ArrayList<>(modelPath.subList(0, segmentIndex + 1));


        // Special case of just two points with no positions defined
        if (modelPath.size() == 2 && modelDockPoints.isEmpty()) {
            // A bare two-point connection gains a U-shaped detour. Two offset points, at scales
            // 0.10 and 0.90 of the end-to-end difference, stay on the original line, and copies of
            // them move to the click coordinate, giving six points in all.
            newPoint = snapToNeighbour(newPoint, modelPath);
            Point offset1 = previousPoint.getTranslated(previousPoint.getDifference(nextPoint)
                    .getScaled(0.10));
            Point offset2 = previousPoint.getTranslated(previousPoint.getDifference(nextPoint)
                    .getScaled(0.90));
            Point bendpoint1 = offset1.getCopy();
            Point bendpoint2 = offset2.getCopy();
            alignSegment(bendpoint1, bendpoint2, newPoint);
            newPath.addAll(Arrays.asList(
                    offset1, bendpoint1, bendpoint2, offset2, modelPath.get(1)
            ));
            getConnectionModel().replacePoints(newPath);
            return;
        }


        // Add offset when the segment starts or ends the connection
        if (segmentIndex == 0 && !quarter.equals(ConnectionHandlerPart.QUARTER.SECOND)) {
            // On the first segment, two coincident offset points are added. Alignment later moves
            // only the second, so the first stays as a stub on the original line.
            Point offset = previousPoint.getTranslated(previousPoint.getDifference(nextPoint)
                    .getScaled(0.10));
            newPath.add(offset.getCopy());
            newPath.add(offset);
            previousPoint = offset;
        } else if (segmentIndex + 2 == modelPath.size()
                && !quarter.equals(ConnectionHandlerPart.QUARTER.FIRST)) {
            // On the last segment, the far point becomes an offset at scale 0.90 and the segment
            // start is dropped from the prefix; a copy of it is added again below.
            nextPoint = previousPoint.getTranslated(previousPoint.getDifference(nextPoint)
                    .getScaled(0.90));
            newPath.remove(segmentIndex);
            previousPoint = previousPoint.getCopy();
        }

        // Adding part of the route corresponding to the new bendpoint
        if (quarter == ConnectionHandlerPart.QUARTER.NON_QUARTER) {
            // Without a quarter, the whole segment moves to the click, and its original points are
            // changed.
            newPoint = snapToNeighbour(newPoint, modelPath);
            alignSegment(previousPoint, nextPoint, newPoint);
        } else {
            // Halving the sum gives the midpoint: (0, 0) and (100, 40) give (50, 20). One copy is
            // aligned with the click and the other stays, which makes a step in the chosen half.
            Point middlePoint = previousPoint.getTranslated(nextPoint).getScaled(0.5);
            Point middlePoint2 = middlePoint.getCopy();
            if (quarter == ConnectionHandlerPart.QUARTER.FIRST) {
                alignSegment(previousPoint, middlePoint2, newPoint);
                newPath.add(middlePoint2);
                newPath.add(middlePoint);
            } else {
                newPath.add(middlePoint);
                alignSegment(middlePoint2, nextPoint, newPoint);
                newPath.add(middlePoint2);
            }
        }

        // Add remaining points as offset when the segment ends the connection
        if (segmentIndex + 2 == modelPath.size()
                && !quarter.equals(ConnectionHandlerPart.QUARTER.FIRST)) {
            // Adds back the moved segment points, then a new offset at scale 0.9 of the original
            // last segment, so the route rejoins that line before its end point.
            newPath.add(previousPoint);
            newPath.add(nextPoint);
            newPath.add(modelPath.get(segmentIndex)
                    .getTranslated(
                            modelPath.get(segmentIndex).getDifference(modelPath.get(segmentIndex + 1))
                                    .getScaled(0.9))
            );

        }

        // Adding rest of the path
        newPath.addAll(modelPath.subList(segmentIndex + 1, modelPath.size()));
        // The count changes, so the points are replaced rather than updated.
        getConnectionModel().replacePoints(newPath);
    }


    /**
     * Moves both ends, in place, to the click's coordinate across the segment; a segment that is
     * neither vertical nor horizontal is left unchanged.
     */
    private void alignSegment(Point start, Point end, Point clickPoint) {
        // Vertical or horizontal movement (precision < 0.005: coincidences due to
        // approximations with the same vertical or horizontal line will succeed)
        if (Math.abs(start.x - end.x) < 0.005) {
            start.setX(clickPoint.x);
            end.setX(clickPoint.x);
        } else if (Math.abs(start.y - end.y) < 0.005) {
            start.setY(clickPoint.y);
            end.setY(clickPoint.y);
        }
    }
}
