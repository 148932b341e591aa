/*
 * Shows edit handles on a single selected connection and keeps them in step with its bendpoints.
 * When exactly one connection part is selected, the handle factory seeds the viewer's shared
 * BendpointList with the part's points and listens to that list. It then builds handles for the
 * endpoints, the interior bendpoints and the segment centers. Each handle gets index-based
 * functions that read the shared list first and fall back to the part's own points. Depending on
 * the path type, point insertions either shift handle indexes or rebuild the whole handle set, and
 * moves of the connection visual refresh all handles.
 */
package com.synezo.evc.gef.viewers.scenarios.behaviors;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.SelectionFeedbackBehavior;
import com.synezo.evc.gef.viewers.scenarios.models.BendpointList;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.scenarios.parts.handles.ConnectionHandlerPart;
import com.synezo.evc.gef.viewers.utils.ConnectionPathUtils;
import com.synezo.evc.model.scenarios.Connection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.collections.ListChangeListener;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.transform.Transform;

import org.eclipse.gef.common.dispose.IDisposable;
import org.eclipse.gef.fx.listeners.VisualChangeListener;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * ConnectionSelectionBehavior allows to modify the path of a connection by adding an ConnectionHandlerPart in the
 * middle of each segment of the connection.
 * 
 *
 */
public class ConnectionSelectionBehavior extends SelectionFeedbackBehavior {
    public static final String CONNECTION_SELECTION_BEHAVIOR = "connection_selection_behavior";

    @Inject
    Injector injector;

    /**
     * Set when the handle factory accepts a connection and reset to null on removal. The listeners
     * return early or do nothing while it is null.
     */
    private ConnectionPart connectionPart;

    /**
     * Mirrors the handles currently owned by this behavior. Both the factory and relayoutHandles
     * refill it, and it is cleared whenever the handles are removed.
     */
    private List<ConnectionHandlerPart> handleParts = new ArrayList<>();

    /**
     * Fetched lazily by getHandleModel and dropped on removal, so the next selection looks it up
     * again.
     */
    private BendpointList handleModel;

    ////////////////////////////////////////* LISTENERS__////////////////////////////////////
    protected VisualChangeListener visualChangeListener = new VisualChangeListener() {
        @Override
        protected void boundsInLocalChanged(Bounds oldBounds, Bounds newBounds) {
        }

        // A change in the connection visual's transform relative to the content group shifts every
        // handle position, so all handles are redrawn.
        @Override
        protected void localToParentTransformChanged(Node visual, Transform oldTransform, Transform newTransform) {
            refreshHandles();
        }

        @Override
        protected void onBoundsChanged() {
            super.onBoundsChanged();
            refreshHandles();
        }
    };

    /**
     * Fires for every edit of the shared bendpoint list while this behavior listens to it.
     */
    protected ListChangeListener<Point> pointsChangeListener = (change) -> {

        if (connectionPart == null || connectionPart.getConnection() == null) {
            return;
        }

        final Connection.PATH_TYPE type = connectionPart.getConnection().getPathType();

        // For free and self paths an inserted point only renumbers the handles, so the existing
        // handle parts are kept.
        if (connectionPart != null
                && (type.equals(Connection.PATH_TYPE.FREE) || type.equals(Connection.PATH_TYPE.SELF))) {
            // Points were added to the connection path; shift the ConnectionHandlerPart indexes so that they
            // stay more or less at the same position.
            while (change != null && (change.next())) {
                if (change.wasAdded()) {
                    shiftHandlesFrom(change.getFrom());
                }
            }

        } else if (ConnectionPathUtils.isStraightConnection(connectionPart.getConnection())
                || ConnectionPathUtils.isCurvedConnection(connectionPart.getConnection())) {

            // Points were added or removed; relayout the handlerParts.
            while (change != null && change.next()) {
                // A single add or remove is enough to rebuild all handles, so the loop stops at
                // the first such change.
                if (change.wasAdded() || change.wasRemoved()) {
                    relayoutHandles();
                    break;
                }
            }
        }

        // This runs for every path type, so the handles follow moved points even when no index
        // changed.
        refreshHandles();
    };

    /**
     * Relayout the ConnectionHandlerParts by disposing the current ones and creating new ones, keeping the active one.
     */
    private void relayoutHandles() {
        // A snapshot is taken before handleParts is rewritten below.
        List<ConnectionHandlerPart> currentHandles = new ArrayList<ConnectionHandlerPart>(handleParts);

        // getting active handle
        final ConnectionHandlerPart active = handleParts.stream()//
                .filter(ConnectionHandlerPart::isActive)//
                .findFirst()//
                .orElse(null);

        // Without an active handle nothing is rebuilt, and the current handles stay as they are.
        if (active != null) {
            // The connection part is the only anchorage of these handles. The same set is also the
            // key under which the handles are stored below.
            Set<IVisualPart<? extends Node>> controllers = FxStyleUtils.toIdentitySet(Arrays.asList(connectionPart));

            // If the active handle is at the beggining of the list and is locked, it should be added
            // at beggining.
            boolean isFirst = active.getIndex() == 0 && active.isLocked();

            // If the active handle is at the end of the list, it should added to the end.
            boolean isLast = handleParts.indexOf(active) == handleParts.size() - 1;

            // This is the offset from the active handle's index to its list position. An active
            // handle at index 0 gets offset 0 in quarter FIRST and 2 otherwise. Any index above 0
            // gets offset 0, so an active handle at index 3 is reinserted at list position 3.
            int index = active.getQuarter() == ConnectionHandlerPart.QUARTER.FIRST ? 0 : 2;
            if (active.getIndex() > 0) { // if the current is not the first one
                index = 0;
            }

            // The active handle stays alive, so it is neither detached nor disposed with the
            // others.
            currentHandles.remove(active);

            // remove bindings from current handles
            removeAnchoreds(controllers, currentHandles);

            currentHandles.forEach(IDisposable::dispose);

            // get the new handles
            List<IHandlePart<? extends Node>> newHandles = createHandles(connectionPart,
                    getHandleModel().getPoints());

            // drop the new handle that the active one replaces
            if (isFirst || isLast) {
                // The slot being replaced is the start handle when the active one is first, or the
                // end handle when it is last.
                int toRemove = isFirst ? 0 : newHandles.size() - 1;
                newHandles.remove(toRemove);
            }

            // add bindings to the new handles
            addAnchoreds(controllers, newHandles);

            // reparent the active at its position
            if (isFirst) {
                newHandles.add(0, active);
            } else if (isLast) {

                newHandles.add(active);
            } else {
                newHandles.add(active.getIndex() + index, active);
            }

            // Replaces the handle list stored for the connection part, so later getHandles lookups
            // see the rebuilt set.
            getHandlesPerTargetSet().put(controllers, newHandles);

            handleParts.clear();
            newHandles.forEach(h -> handleParts.add((ConnectionHandlerPart) h));

            // A last handle takes the new final point index, while a first handle keeps index 0
            // and is not reactivated here.
            if (isLast) {
                active.setIndex(getHandleModel().getPoints().size() - 1);
            } else if (!isFirst) {
                active.setIndex(active.getIndex() + index); // the index is corrected
                active.setActive(true);
            }
        }

    }

    ////////////////////////////////////////* HELPER METHODS */////////////////////////////////////////////////////////////////////////////////////////////
    protected void removeAnchoreds(Collection<? extends IVisualPart<? extends Node>> anchorages,
            List<? extends IVisualPart<? extends Node>> anchoreds) {
        // mimic behavior of clearHandles, but don't remove anchoreds and anchorages in one shot

        if (anchoreds == null || anchoreds.isEmpty()) {
            return;
        }

        // Each anchored part is detached from each anchorage. The anchorage's visual refresh is
        // switched off during the detach and restored afterwards.
        for (final IVisualPart<? extends Node> anchored : anchoreds) {

            // first detach anchored of registered anchorages (temporarily disabling visual update for it
            // during detach)
            for (final IVisualPart<? extends Node> anchorage : anchorages) {
                boolean oldRefreshVisual = anchorage.isRefreshVisual();
                anchorage.setRefreshVisual(false);
                anchored.detachFromAnchorage(anchorage);
                anchorage.setRefreshVisual(oldRefreshVisual);
            }
        }

        // remove anchoreds that are still children of the root from the hierarchy
        List<? extends IVisualPart<? extends Node>> children = new ArrayList<>(
                getAdaptable().getRoot().getChildrenUnmodifiable());
        // Only parts that are still among the root's children are removed. They are checked
        // against a copy of the child list taken before the removal.
        getAdaptable().getRoot().removeChildren(
                anchoreds.stream().filter(a -> children.contains(a)).collect(Collectors.toList()));
    }

    /**
     * Update the indexes of the {@link ConnectionHandlerPart}s after the {@link Connection} has been modified.
     */
    private void shiftHandlesFrom(int from) {
        if (connectionPart != null) {
            List<IHandlePart<? extends Node>> handles = getHandles(connectionPart);

            for (int i = 0; i < handles.size(); i++) {
                ConnectionHandlerPart handle = (ConnectionHandlerPart) handles.get(i);

                // Example: a point inserted at from = 2 moves handles with index 2 or more up by
                // one. An unlocked handle at index 1 becomes active, switches to the bendpoint
                // position function and takes index 2, so it now reads the new point.
                if (handle.getIndex() >= from) {
                    handle.setIndex(handle.getIndex() + 1);
                } else if ((handle.getIndex() == from - 1) && !handle.isLocked()) {
                    handle.setActive(true);
                    handle.setPointFunction(createPointFunction(handle.getOwner()));
                    handle.setIndex(from);
                }
            }
        }

    }

    private void refreshHandles() {
        if (connectionPart != null) {
            // Each handle recomputes its position through its own point function.
            getHandles(connectionPart).forEach(IVisualPart::refreshVisual);
        }
    }

    //////////////////////////////////////* BASE METHODS OVERRIDED */////////////////////////////////////

    /*
     * No feedback part is created for connection selection.
     */
    @Override
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return (targetParts, context) -> {
            return Collections.emptyList();
        };
    }

    /**
     * Builds the handles in list order: start, interior bendpoints, segment centers, end. For four
     * points on a free path that gives indexes 0, 1, 2, then centers 0, 1, 2, then 3, seven
     * handles in all. A straight path skips the interior bendpoints and gets five.
     */
    private List<IHandlePart<? extends Node>> createHandles(ConnectionPart pp, List<Point> startPoints) {
        List<IHandlePart<? extends Node>> ret = new ArrayList<IHandlePart<? extends Node>>();
        java.util.function.IntFunction<Point> pointFunction = createPointFunction(pp);

        // start handle at index 0
        ret.add(createHandle(0, pointFunction, pp));

        // Curved paths get only the two endpoint handles.
        if (pp.getConnection().getPathType() != Connection.PATH_TYPE.CURVED) {
            
            if (!ConnectionPathUtils.isStraightConnection(pp.getConnection())) {
                // m handles at index 1..m-2
                for (int i = 1; i < startPoints.size() - 1; i++) {
                    ret.add(createHandle(i, pointFunction, pp));
                }
            }

            java.util.function.IntFunction<Point> pointPositionFunction = createPointPositionFunction(pp);
            // m (virtual) handles at segment centers i+0.5, i = 0..m-2
            for (int i = 0; i < startPoints.size() - 1; i++) {

                // A center handle's index names the segment from point i to point i+1. It is
                // visible only for segments of at least 30 scene units and starts inactive.
                ConnectionHandlerPart h = createHandle(i, pointPositionFunction, pp);
                h.setVisibleFunction(createLongSegmentFunction(pp));
                h.setActive(false);

                if (ConnectionPathUtils.isStraightConnection(pp.getConnection())) {
                    // With four points, only the center of segment 1 is hovered, because i=0 and
                    // i=2 are the first and last segments.
                    if (i != 0 && i != startPoints.size() - 2) { // don't hover if is 1st or last point
                        h.setHovered(true);

                    }
                }

                ret.add(h);
            }

            // end handle at index m-1
            ret.add(createHandle(startPoints.size() - 1, pointFunction, pp));

        } else {
            java.util.function.IntFunction<Point> lastPointFunction = createLastPointFunction(pp);

            // end handle at index 1
            ret.add(createHandle(startPoints.size() - 1, lastPointFunction, pp));
        }

        return ret;
    }

    ////////////////////////////////* CREATE HANDLER PARTS */////////////////////////////////////
    /*
     * Creates the handle parts of a connection when exactly one connection part is selected.
     */
    @Override
    protected IHandlePartFactory getHandlePartFactory(IViewer viewer) {
        return (targetParts, context) -> {
            if (targetParts.isEmpty() || targetParts.size() > 1) {
                return Collections.emptyList();
            }

            IVisualPart<? extends Node> selected = targetParts.get(0);

            // accept connection parts only
            if (selected instanceof ConnectionPart) {
                ConnectionPart pp = (ConnectionPart) selected;

                // Removing all listeners first leaves pointsChangeListener as the only one.
                // Replacing the points before adding it means the seeding itself does not fire the
                // listener.
                getHandleModel().removeAllListeners();
                getHandleModel().replacePoints(pp.getPoints(true));
                getHandleModel().addListener(pointsChangeListener);

                List<IHandlePart<? extends Node>> newHandles = createHandles(pp, pp.getPoints(true));

                // The position functions capture pp directly, so assigning the field after
                // createHandles is enough for the listeners.
                connectionPart = pp;
                registerVisualListener(connectionPart);

                newHandles.forEach(h -> handleParts.add((ConnectionHandlerPart) h));

                return newHandles;
            }

            return Collections.emptyList();
        };
    }

    private ConnectionHandlerPart createHandle(int index, java.util.function.IntFunction<Point> pointFunc,
            ConnectionPart pp) {

        // Every handle shares the same endpoint and orientation functions. Only the index and the
        // position function differ.
        ConnectionHandlerPart handle = injector.getInstance(ConnectionHandlerPart.class);

        handle.setIndex(index);
        handle.setPointFunction(pointFunc);
        handle.setMovableFunction(createEndpointFunction(pp));
        handle.setHorizontalFunction(createVerticalSegmentFunction(pp));
        handle.setOwner(pp);
        return handle;
    }

    private java.util.function.IntFunction<Point> createPointPositionFunction(ConnectionPart pp) {
        return (index) -> {
            // With no parent, the visual cannot be mapped to the scene, so the origin is returned.
            if (pp.getVisual().getParent() == null) {
                return new Point();
            }
            if (!getHandleModel().getPoints().isEmpty()) {
                // Use the uncommitted points of the handle model when there are any.
                Point center = getHandleModel().getPoints().get(index).getTranslated(getHandleModel().getPoints().get(index + 1)).getScaled(0.5);

                return NodeUtils
                        .sceneToLocal(((LayoutRoot) pp.getRoot()).getHandleLayer(),
                                NodeUtils.localToScene(pp.getVisual().getParent(),
                                        center));
            } else {
                // The fallback used when the shared list is empty; it reads the part's current
                // points.
                List<Point> points = pp.getPoints(true); // updated points
                Point center = points.get(index).getTranslated(points.get(index + 1)).getScaled(0.5);

                return NodeUtils
                        .sceneToLocal(((LayoutRoot) pp.getRoot()).getHandleLayer(),
                                NodeUtils.localToScene(pp.getVisual().getParent(),
                                        center));
            }

        };
    }

    /**
     * Index 0 and the last index count as endpoints, for example indexes 0 and 4 with five points.
     * The last index comes from the shared list, or from the part's points when that list is
     * empty.
     */
    private java.util.function.IntFunction<Boolean> createEndpointFunction(ConnectionPart pp) {
        // return true if index it is an endpoint.
        return new java.util.function.IntFunction<Boolean>() {

            public Boolean apply(int index) {
                if (pp.getVisual().getParent() == null) {
                    return false;
                }
                // endpoints are movable
                if (index == 0) {
                    return true;
                }
                List<Point> points = getHandleModel().getPoints();
                if (points.isEmpty()) {
                    points = pp.getPoints(true); // updated points
                }

                if (index == points.size() - 1) {
                    return true;
                }
                return false;
            }

        };
    }

    private java.util.function.IntFunction<Boolean> createLongSegmentFunction(ConnectionPart pp) {
        return new java.util.function.IntFunction<Boolean>() {

            @Override
            public Boolean apply(int index) {
                if (pp.getVisual().getParent() == null) {
                    return false;
                }
                // The shared list is used only when it holds both ends of the segment; otherwise
                // the part's points are used.
                List<Point> points = getHandleModel().getPoints();
                Point p1 = null, p2 = null;
                if (!points.isEmpty() && index + 1 < points.size()) {
                    p1 = getHandleModel().getPoints().get(index);
                    p2 = getHandleModel().getPoints().get(index + 1);
                } else {
                    List<Point> updatedPoints = pp.getPoints(true);
                    p1 = updatedPoints.get(index);
                    p2 = updatedPoints.get(index + 1);
                }

                p1 = NodeUtils.localToScene(pp.getVisual().getParent(), p1);
                p2 = NodeUtils.localToScene(pp.getVisual().getParent(), p2);

                // The distance is measured between scene points after mapping both ends from the
                // connection's parent.
                if (p2.getDistance(p1) >= 30) {
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    private java.util.function.IntFunction<Boolean> createVerticalSegmentFunction(ConnectionPart pp) {
        return new java.util.function.IntFunction<Boolean>() {

            @Override
            public Boolean apply(int index) {
                if (pp.getVisual().getParent() == null) {
                    return false;
                }
                List<Point> list = getHandleModel().getPoints();
                Point p1 = null, p2 = null;
                if (!list.isEmpty()) {
                    p1 = getHandleModel().getPoints().get(index);
                    p2 = getHandleModel().getPoints().get(index + 1);
                } else {
                    List<Point> updatedPoints = pp.getPoints(true);
                    p1 = updatedPoints.get(index);
                    p2 = updatedPoints.get(index + 1);
                }

                // Example: from (0,0) to (3,10), |dx| 3 is below |dy| 10, so true is returned.
                // Equal spans return false.
                if (Math.abs(p1.x - p2.x) < Math.abs(p1.y - p2.y)) {
                    return true;
                } else {
                    return false;
                }

            }

        };
    }

    private java.util.function.IntFunction<Point> createPointFunction(ConnectionPart pp) {
        return new java.util.function.IntFunction<Point>() {
            @Override
            public Point apply(int index) {
                if (pp.getVisual().getParent() == null) {
                    return new Point();
                }
                // Points from the shared list are mapped into the handle layer. The fallback
                // returns the part's point as the part gives it.
                List<Point> points = getHandleModel().getPoints();
                if (!points.isEmpty() && index < points.size()) {
                    Point p = getHandleModel().getPoints().get(index);
                    return NodeUtils
                            .sceneToLocal(((LayoutRoot) pp.getRoot()).getHandleLayer(),
                                    NodeUtils.localToScene(pp.getVisual().getParent(),
                                            p));
                } else {
                    return pp.getPoints(true).get(index); // updated points
                }
            }
        };
    }

    private java.util.function.IntFunction<Point> createLastPointFunction(ConnectionPart pp) {
        return new java.util.function.IntFunction<Point>() {

            @Override
            public Point apply(int index) {
                if (pp.getVisual().getParent() == null) {
                    return new Point();
                }
                List<Point> points = getHandleModel().getPoints();
                
                // The argument is overwritten, so every call yields the final point whatever index
                // the handle holds.
                index = points.size() - 1;
                
                if (!points.isEmpty()) {
                    Point p = getHandleModel().getPoints().get(index);
                    return NodeUtils
                            .sceneToLocal(((LayoutRoot) pp.getRoot()).getHandleLayer(),
                                    NodeUtils.localToScene(pp.getVisual().getParent(),
                                            p));
                } else {
                    // updated points
                    List<Point> updatedPoints = pp.getPoints(true);

                    return updatedPoints.get(updatedPoints.size() - 1);
                }
            }
        };
    }
    
    ////////////////////////////////////////* GETTERS */////////////////////////////////////////////////////////////////////////////////////////////

    private BendpointList getHandleModel() {
        // Looked up from the viewer adapters on first use.
        if (handleModel == null) {
            handleModel = getHost().getViewer().getAdapter(BendpointList.class);
        }
        return handleModel;
    }

    ////////////////////////////////////////* BASE METHOD OVERRIDED 2 */////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void removeFeedbackAndHandles(List<? extends IContentPart<? extends Node>> targets) {
        unregisterVisualListener();

        connectionPart = null;

        handleParts.clear();

        getHandleModel().removeListener(pointsChangeListener);
        // pointsChangeListener is already detached at this point, so clearing the list triggers no
        // handle rebuild.
        getHandleModel().clear();
        handleModel = null;

        super.removeFeedbackAndHandles(targets);
    }

    @Override
    protected void clearHandles() {
        super.clearHandles();
        // handleParts is emptied as well, otherwise the next factory call would append to stale
        // entries.
        handleParts.clear();
    }

    ////////////////////////////////////////* LISTENERS */////////////////////////////////////////////////////////////////////////////////////////////
    public void registerVisualListener(IVisualPart<?> part) {
        // Visual changes are tracked relative to the canvas content group.
        visualChangeListener.register(part.getVisual(),
                ((LayoutViewer) getAdaptable().getViewer()).getCanvas().getContentGroup());
    }

    public void unregisterVisualListener() {
        visualChangeListener.unregister();
    }

    public void resetHandles() {
        // This removes the handles without detaching listeners or clearing the shared list, unlike
        // removeFeedbackAndHandles.
        clearHandles();
    }

}
