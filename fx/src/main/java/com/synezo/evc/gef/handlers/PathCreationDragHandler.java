/*
 * Drives pen-tool editing of paths on the layout canvas: a press on empty canvas creates a new
 * path widget and starts appending to it, a press on a contour handle merges paths, removes a
 * point or starts appending from an endpoint, and a press on a hovered segment inserts a point
 * there. Session state lives in the viewer's InteractionState (anchor part, append mode, subpath
 * offset, enabled flag, handle) and in the root's PathPointInsertPolicy and PathCloseEditPolicy.
 * startDrag picks the action, drag moves the active point once the pointer has moved more than 3
 * units, and endDrag commits a PathBoundsOperation. handleMouseEvent follows the pointer while
 * appending: its first call inserts a preview point and later calls move it. resetDrag clears all
 * of this state and deletes a path left with at most one element.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.interfaces.Activatable;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.operations.CreationOperationFactory;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.handlers.DragSession;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler2;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragState;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.policies.LayoutCreationPolicy;
import com.synezo.evc.gef.viewers.layout.policies.paths.PathCloseEditPolicy;
import com.synezo.evc.gef.viewers.layout.policies.paths.PathPointInsertPolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.ContourHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.bounds.PathBoundsOperation;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.transform.Affine;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * This {@link org.eclipse.gef.mvc.fx.handlers.IOnDragHandler} extends {@link com.synezo.evc.gef.handlers.CreationClickDragHandler}
 * so that it reuses its createItem() functionality.
 *
 * This handler is capable of:
 *
 * 1.Create a new path from a press on the canvas.
 *
 * 2.Drag path points/handles to transform existing paths.
 *
 * 3.Append new points to an existing path.
 */
public class PathCreationDragHandler extends CreationClickDragHandler implements MouseEventHandler, LayoutDragHandler2, IOnDragHandler, Activatable {
    /**
     * Listeners are created on first use and registered once; the null checks in the add methods
     * stop repeated beginPath calls from registering them again.
     */
    private ChangeListener<ToolType> modelListener;
    private ChangeListener<Object> stateListener;
    private ChangeListener<ConnectionPart> partListener;
    private Consumer<Double> zoomListener;
    private Consumer<Affine> transformListener;

    /**
     * Snap and guide state for the point being appended, rebuilt whenever the preview index
     * changes; read by computeDragPoint and refreshPathVisual, and null between sessions.
     */
    private LayoutDragState dragState;
    /**
     * Last pointer position in the anchor part's inner-pane coordinates, kept so zoom or transform
     * changes can redo the snap from the same spot.
     */
    private Point lastPoint = new Point();



    /**
     * Set by startDrag on each press and required by drag; cleared when a segment insert fails or
     * the drag ends.
     */
    protected boolean dragReady;
    /**
     * handleOwned (a session started on a hovered segment) and pathMoved (a merge ran) make
     * endDrag end the whole session instead of only the drag.
     */
    protected boolean handleOwned;
    protected boolean pathMoved;
    /**
     * True when the press created a new path, which lets drag run before a preview point exists.
     */
    protected boolean canvasDrag;
    /**
     * Set on every tool change so the next handleMouseEvent rebuilds the drag state once.
     */
    protected boolean toolChanged;

    /**
     * Global element index that drag edits through PathCloseEditPolicy.beginEdit; -1 when none,
     * and drag only uses it while it is below the path's element count.
     */
    private int activeIndex = -1;

    /**
     * Registers the tool and interaction-state listeners on the first call only; a non-null
     * modelListener marks that registration already happened.
     */
    private void getSquareSize() {
        if (modelListener == null) {
            createModelListener();
            createStateListener();
            final ToolStateModel model = getHostPart().getViewer().getAdapter(ToolStateModel.class);
            if (model != null) {
                model.requestedToolProperty().addListener(modelListener);
            }

            final InteractionState state = getPathModel();

            if (state != null) {
                state.targetProperty().addListener(stateListener);
            }
        }
    }

    /**
     * Zoom changes redo the snap at lastPoint so the guides follow the new scale.
     */
    private void addZoomListener() {
        if (zoomListener == null && getHostPart() != null && getHostPart().getViewer() != null) {
            zoomListener = zoom -> {
               if (getHostPart() != null) {
                   updateDragLocation(true);
               }
            };
            // The viewer is cast to LayoutViewer, so this handler only works in that viewer.
            LayoutViewer viewer = (LayoutViewer) getHostPart().getViewer();
            viewer.addZoomListener(zoomListener);
        }
    }

    private void addTransformListener() {
        if (transformListener == null && getHostPart() != null && getHostPart().getViewer() != null) {
            transformListener = t -> updateDragLocation(true);
            LayoutViewer viewer = (LayoutViewer) getHostPart().getViewer();
            viewer.addTransformListener(transformListener);
        }
    }

    private void addPartListener() {
        if (partListener == null && getHostPart() != null && getHostPart().getViewer() != null) {
            partListener = (c,o,n) -> {
            };



        }
    }

    private void createModelListener() {
        // Leaving the pen tool ends the path session unless the new tool is the pan tool, which
        // keeps the session alive.
        modelListener = (v,o,n) -> {
            if (o != null && o.equals(ToolType.PEN_TOOL) && !n.equals(ToolType.PAN_TOOL)) {
                resetDrag();
            }

            toolChanged = true;
        };
    }

    private void createStateListener() {
        // On any target change, a session whose anchor part has lost its path model is reset;
        // hover and endpoint state are then re-evaluated.
        stateListener = (d,o,n) -> {
                ConnectionPart cp = getCurrentPart();
                if (cp != null) {
                    if (getPathModel().isAppendMode() && cp.getPathModel() == null) {
                        resetDrag();
                    }
                    updateDragPath();
                }
        };
    }

    private PathPointInsertPolicy getPathRootPolicy() {
        return getHostPart().getRoot().getAdapter(PathPointInsertPolicy.class);
    }

     private PathCloseEditPolicy getPathPolicy() {
        return getHostPart().getRoot().getAdapter(PathCloseEditPolicy.class);
    }

    private InteractionState getPathModel() {
        return getHostPart().getViewer().getAdapter(InteractionState.class);
    }

    private ConnectionPart getCurrentPart() {
        InteractionState state = getPathModel();
        return state.getAnchorPart();
    }

    /**
     * True only while the pointer is over a segment: a segment index is set and a projected point
     * on it exists.
     */
    private boolean hasActivePath() {
        return getPathModel().getSegmentIndex() != -1 && getPathModel().getProjectedPoint() != null;
    }

    /**
     * Updates the path state in the {@link com.synezo.evc.gef.models.InteractionState} to reflect handle dragging and
     * segment hovering.
     */
    protected void updateDragPath() {
        InteractionState model = getPathModel();
        PenHandlePart handle = model.getHandle();


        PathPointInsertPolicy pathPolicy = getPathRootPolicy();

        if (pathPolicy != null && model.isAppendMode()) {
            // With no hovered segment, update starts true; a handle under the pointer recomputes
            // it below.
            boolean update = model.getSegmentIndex() == -1;
            boolean pressed = false;
            if (handle != null) {
                ConnectionPart part = handle.getOwnerPart();
                int segOffset = PathUtils.subpathIndexOfElement(part.getPathModel().getSubPaths(), handle.getIndex());
                Subpath localPath = PathUtils.getSubpathAt(part.getPathModel().getSubPaths(), handle.getIndex());
                int localSegOffset = PathUtils.getElementIndexInSubpath(part.getPathModel().getSubPaths(), handle.getIndex());

                // True when the handle is an endpoint that is not the one being appended from:
                // another part, another subpath, or the far end of the same subpath. Example:
                // enabled (appending after the last element) and the handle at local index 0 gives
                // true; the same handle with enabled false gives false.
                update = PathUtils.isEndpoint(part.getPathModel().getSubPaths(), handle.getIndex()) && (part != model.getAnchorPart() || segOffset != model.getSegmentOffset() || (model.isEnabled() ? localSegOffset == 0 : localSegOffset >= localPath.getElements().size() - 1));
                pressed = update;

            }

            // Symmetric is set once handleMouseEvent has inserted the preview point; before that
            // nothing here applies.
            if (pathPolicy.isSymmetric()) {
                boolean change = false;
                // On entering the pressed state, lastPoint jumps to the handle's point so the
                // preview point sits on the endpoint it would join.
                if (pressed && pathPolicy.isDragging() != pressed) {
                    lastPoint = NodeUtils.sceneToLocal(model.getAnchorPart().getVisual().getInnerPane(), getPathLocalPoint());
                    change = true;
                }

                if (update) {
                    model.getAnchorPart().showEditState(new ConnectionPart.EditState(true, model.isEnabled(), model.getSegmentOffset()));
                } else {
                    model.getAnchorPart().clearEditState();
                }

                // Outside a handle the policy gets a null owner and index -1.
                pathPolicy.setDragging(pressed, handle != null ? handle.getOwnerPart() : null, handle != null ? handle.getIndex() : -1, lastPoint);
                model.setDragging(!update);
                pathPolicy.setEnabled(update, lastPoint);

                // After the preview has jumped to a handle, that handle is activated and the part
                // adapters refreshed.
                if (change) {
                    com.synezo.evc.gef.viewers.utils.PathUtils.activateHandle(getHostPart().getRoot(), model.getAnchorPart(), pathPolicy.getStartIndex());
                    com.synezo.evc.gef.viewers.utils.PathUtils.refreshPartAdapters(getHostPart().getRoot());
                }

            }
        }
    }

    /**
     * Ends the append session. The anchor part is read and its element count taken before
     * InteractionState and the policies are cleared, since clearing them drops that part. Example:
     * a path holding only its first point has a count of 1 and is deleted.
     */
    protected void resetDrag() {
        super.abortDrag();

        ConnectionPart cp = getCurrentPart();
        boolean removePath = false;
        if (cp != null && cp.getPathModel() != null) {
            cp.clearEditState();
            cp.refreshVisual();
            removePath = PathUtils.countElements(cp.getPathModel().getSubPaths()) <= 1;
            if (getPathRootPolicy().isSymmetric()) {
                com.synezo.evc.gef.viewers.utils.PathUtils.selectIndex(getHostPart().getRoot(), cp, -1, true);
            }
        }
        getPathModel().setEnabled(true);
        getPathModel().setAnchorPart((ConnectionPart)null);
        getPathModel().setAppendMode(false);
        getPathModel().setSegmentOffset(-1);
        getPathRootPolicy().setSymmetric(false);
        getPathRootPolicy().setView((ConnectionPart)null);
        getPathPolicy().setHandleAdjusted(false);
        getPathPolicy().initialize((ConnectionPart)null, true);

        if (removePath) {
            // The pending creation command is discarded before the path's DeleteOperation runs.
            GefContext.getOperations().clearOperationsOfType(WidgetCreateOperation.class);
            DeleteOperation multiOperation = new DeleteOperation(cp.getPathModel());
            GefContext.getOperations().execute(multiOperation);
        }

        // After a merge, the selection index is cleared and InteractionState is rebuilt from the
        // root.
        if (pathMoved) {
            com.synezo.evc.gef.viewers.utils.PathUtils.selectIndex(getHostPart().getRoot(), cp, -1, true);
            getPathModel().updateFromPart(getHostPart().getRoot());
        }

        // The local flags are cleared last, after every branch above has read pathMoved.
        dragReady = false;
        activeIndex = -1;
        dragging = false;
        dragState = null;
        handleOwned = false;
        pathMoved = false;
    }

    @Override
    public void abortDrag() {
        resetDrag();
    }

    public void onIndexChanged(int index, int size) {}

    /**
     * Active whenever the handler is attached to a host that has a viewer.
     */
    @Override
    public boolean isActive2() {
        if (getHostPart() != null && getHostPart().getViewer() != null) {
            return true;
        }

        return false;
    }

    /**
     * Starts appending from element index of part. segment is the subpath holding it and offset
     * its position there; edit (the enabled flag) is true when the path has a single element or
     * the index is not first in its subpath, so the append continues after the last element; false
     * anchors at the subpath's first element. Example: index 0 of a two-element path gives offset
     * 0, count 2, edit false.
     */
    public void beginPath(ConnectionPart part, int index) {
        SelectionModel selectionModel = getHostPart().getRoot().getViewer().getAdapter(SelectionModel.class);


        // The path model is selected only when its part is not already selected.
        if (!selectionModel.getSelectionUnmodifiable().contains(part)) {
            ElementSelectionModel model = getHostPart().getRoot().getViewer().getAdapter(ElementSelectionModel.class);
            model.setSelected(part.getPathModel());
        }

        com.synezo.evc.gef.viewers.utils.PathUtils.selectIndex(getHostPart().getRoot(), part, index, true);
        // These calls register their listeners only on the first session.
        getSquareSize();
        addZoomListener();
        addTransformListener();
        addPartListener();
        int segment = PathUtils.subpathIndexOfElement(part.getPathModel().getSubPaths(), index);
        int offset = PathUtils.getElementIndexInSubpath(part.getPathModel().getSubPaths(), index);
        boolean edit = PathUtils.countElements(part.getPathModel().getSubPaths()) == 1 || offset != 0;

        getPathModel().setAppendMode(true);
        getPathModel().setAnchorPart(part);
        getPathModel().setEnabled(edit);
        getPathModel().setSegmentOffset(segment);
        part.showEditState(new ConnectionPart.EditState(true, edit, segment));

        // ResizeBehavior targets only this part, so the guides from refreshPathVisual apply to it.
        ResizeBehavior behavior = part.getRoot().getAdapter(ResizeBehavior.class);
        if (behavior != null) {
            behavior.setTargets(Arrays.asList(part));
        }

        getPathRootPolicy().setView(part);

        getPathPolicy().initialize(part, edit);


    }

    /**
     * Returns a ConnectionPart only when it is the single selected item; otherwise null.
     */
    private ConnectionPart getSelectedPart() {
        SelectionModel model = getHostPart().getRoot().getViewer().getAdapter(SelectionModel.class);
        if (model.getSelectionUnmodifiable().size() == 1 && model.getSelectionUnmodifiable().get(0) instanceof ConnectionPart) {
            return (ConnectionPart) model.getSelectionUnmodifiable().get(0);
        }

        return null;
    }


    /**
     * Scene position of the handle's element: its point plus the inner pane's layout offset,
     * converted from the part's visual. Needs a host and a handle in InteractionState.
     */
    private Point getPathLocalPoint() {
        ConnectionPart cp = getPathModel().getHost();
        Point pos = new Point(cp.getVisual().getInnerPane().getLayoutX(), cp.getVisual().getInnerPane().getLayoutY());
        JPPathElement element = PathUtils.getElementAt(cp.getPathModel().getSubPaths(), getPathModel().getHandle().getIndex());
        return NodeUtils.localToScene(cp.getVisual(), GeometryUtils.toPoint(element.getPoint()).translate(pos));

    }

    /**
     * While the insert policy drags a handle, the handle's point wins over the pointer. Otherwise
     * snapping a zero-size rectangle at s yields an offset added to a copy of s. Example: s (100,
     * 50) with snap offset (2, -1) gives (102, 49); without a snap hit s is returned unchanged.
     */
    private Point computeDragPoint(boolean dragHit, Point s) {

        if (getPathRootPolicy().isDragging() && getPathModel().getHandle() != null) {
            return  getPathLocalPoint();
        }

        dragState.updateGeometrySnap(dragHit);
        if (dragHit) {
            Point p = dragState.snapRectangle(new Point(0.0,0.0), new Rectangle(s.x, s.y, 0.0, 0.0));
            return s.getCopy().translate(p);
        } else {
            return s;
        }

    }

    @Override
    public void handleMouseEvent(MouseEvent event) {
        ConnectionPart part = getCurrentPart();

        // Any mouse event outside an append session, or with an anchor part that has lost its path
        // model, ends the session.
        if (getPathModel().isAppendMode() && part.getPathModel() != null) {
            PathPointInsertPolicy pathPolicy = getPathRootPolicy();
            if (pathPolicy != null) {
                boolean updateDrag = false;
                // First event after beginPath: a preview point is inserted at the pointer in the
                // anchor subpath and a drag state made for it; symmetric then marks that the
                // preview exists.
                if (!pathPolicy.isSymmetric()) {
                    if (getCurrentPart() != null) {
                        getCurrentPart().showEditState(new ConnectionPart.EditState(true, getPathModel().isEnabled(), getPathModel().getSegmentOffset()));
                    }
                    updateDrag = true;

                    pathPolicy.setSymmetric(true);
                    pathPolicy.insertPoint(NodeUtils.sceneToLocal(part.getVisual().getInnerPane(), new Point(event.getSceneX(), event.getSceneY())), getPathModel().getSegmentOffset());
                    dragState = new LayoutDragState(part, pathPolicy.getStartIndex());
                    dragState.setEnabled(true);
                } else {
                    // After a tool change the drag state is rebuilt once, without refreshing the
                    // guides.
                    if (toolChanged) {
                        updateDragLocation(false);
                        toolChanged = false;
                    }
                }

                // Pointer in scene coordinates, snapped, then converted into the anchor part's
                // inner pane.
                Point point = NodeUtils.sceneToLocal(part.getVisual().getInnerPane(), computeDragPoint(LayoutDragState.isSnapAllowed(event), new Point(event.getSceneX(), event.getSceneY())));
                // Alt turns on grid use and Shift locks the angle.
                pathPolicy.setUseGrid(event.isAltDown());
                pathPolicy.setAngleLocked(event.isShiftDown());
                lastPoint = new Point(point);
                pathPolicy.applyDrag(point, true);

                // The new preview point is selected on insertion; later moves only refresh the
                // part adapters.
                if (updateDrag) {
                    getPathModel().setDragging(false);
                    com.synezo.evc.gef.viewers.utils.PathUtils.selectIndex(getHostPart().getRoot(), part, pathPolicy.getStartIndex(), true);
                } else {
                    com.synezo.evc.gef.viewers.utils.PathUtils.refreshPartAdapters(getHostPart().getRoot());
                }

                refreshPathVisual();
            }


        }  else {
            resetDrag();
        }
    }

    /**
     * Rebuilds the drag state for the preview index. With hovered true it redoes the snap at
     * lastPoint using the previous snap flag and refreshes the guides; the computed point itself
     * is not used.
     */
    private void updateDragLocation(boolean hovered) {
        ConnectionPart part = getCurrentPart();


        if (getPathModel().isAppendMode() && part != null && part.getPathModel() != null) {
            PathPointInsertPolicy pathPolicy = getPathRootPolicy();
            if (pathPolicy != null) {
                // Needs a previous pointer position and a drag state, so it does nothing before
                // the first handleMouseEvent of a session.
                if (lastPoint != null && dragState != null) {
                    boolean lastState = dragState.isEnabled();
                    dragState = new LayoutDragState(part, pathPolicy.getStartIndex());
                    dragState.setEnabled(true);
                    if (hovered) {
                        computeDragPoint(lastState, NodeUtils.localToScene(part.getVisual().getInnerPane(), lastPoint));
                        refreshPathVisual();
                    }

                }
            }
        }
    }

    /**
     * Copies dragState's four guide bounds into ResizeBehavior; dragState must be set.
     */
    private void refreshPathVisual() {
        ResizeBehavior behavior = getHostPart().getRoot().getAdapter(ResizeBehavior.class);
        if (behavior != null) {
            DragSession.DragBounds[] bounds = dragState.getGuides();
            behavior.updateHorizontalBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
        }
    }


    /**
     * Chooses the press action from what is under the pointer: a contour handle, empty canvas with
     * no hovered segment, or a hovered segment or running session.
     */
    @Override
    public void startDrag(MouseEvent event) {
         ConnectionPart part = getCurrentPart();

        // A session whose anchor part lost its path model is ended and InteractionState rebuilt
        // before going on.
        if (getPathModel().isAppendMode() && part.getPathModel() == null) {

            resetDrag();
            getPathModel().updateFromPart(getHostPart().getRoot());
        }

        // Per-press flags start cleared.
        aborted = false;
        dragReady = true;
        dragging = false;
        canvasDrag = false;

        PenHandlePart handle = getPathModel().getHandle();


        if (handle instanceof ContourHandlePart) {
            int handleIndex = handle.getIndex();
            ConnectionPart handlePart = handle.getOwnerPart();

            // A handle whose point can't be moved ends the current path editing
            if (!PathUtils.isValidElementIndex(handlePart.getPathModel().getSubPaths(), handleIndex)) {
                resetDrag();
                getPathModel().updateFromPart(getHostPart().getRoot());
                return;
            }

            // In a session, a handle press either removes a point or merges the handle's path into
            // the anchor path.
            if (getPathModel().isAppendMode()) {
                PathModel path = null;
                Subpath segment = PathUtils.getSubpathAt(handlePart.getPathModel().getSubPaths(), handleIndex);




                PathModel targetPath = part.getPathModel();
                Subpath targetSegment = part.getPathModel().getSubPaths().get(getPathModel().getSegmentOffset());

                // Global index of the element being appended from: local 0 when not enabled; when
                // enabled, size - 1 if InteractionState's dragging flag is set, else size - 2.
                // Example: enabled, five elements, dragging false gives local index 3.
                int targetIndex = PathUtils.toGlobalIndex(part.getPathModel().getSubPaths(), getPathModel().getSegmentOffset(), !getPathModel().isEnabled() ? 0 : targetSegment.getElements().size() - (getPathModel().isDragging() ? 1 : 2));

                // An interior handle, or the very element being appended from, is removed; any
                // other endpoint is merged.
                if (!PathUtils.isEndpoint(handlePart.getPathModel().getSubPaths(), handleIndex) || (handlePart == part && segment == targetSegment && handleIndex == targetIndex)) {
                    dropPathPoint(new Point(event.getSceneX(), event.getSceneY()), handlePart, handleIndex);
                } else {
                    movePathElement(targetPath, targetIndex, handlePart.getPathModel(), handleIndex);
                }


            } else {
                // Outside a session an endpoint handle starts appending and an interior handle is
                // removed.
                if (PathUtils.isEndpoint(handlePart.getPathModel().getSubPaths(), handleIndex)) {
                    beginPath(handlePart, handleIndex);
                } else {
                    dropPathPoint(new Point(event.getSceneX(), event.getSceneY()), handlePart, handleIndex);
                }


            }

        } else {
            // No session and no hovered segment: the secondary button aborts the press and resets
            // the tool, any other button creates a path.
            if (!getPathModel().isAppendMode() && !hasActivePath()) {
                if (event.getButton().equals(MouseButton.SECONDARY)) {
                    aborted = true;
                    ToolStateModel model = getHostPart().getViewer().getAdapter(ToolStateModel.class);
                    if (model != null) {
                        model.resetToDefault();
                    }
                } else {
                    canvasDrag = true;
                    createPath(event);
                    // The drag then moves the new path's first point.
                    activeIndex = 0;
                }


            } else {
                PathPointInsertPolicy pathPolicy = getPathRootPolicy();
                if (pathPolicy != null) {
                    // Defaults to the preview point's index.
                    activeIndex = pathPolicy.getStartIndex();
                    if (hasActivePath()) {
                        InteractionState state = getHostPart().getViewer().getAdapter(InteractionState.class);
                        int segmentIndex = state.getSegmentIndex();
                        ConnectionPart _part = state.getHost();
                        // A hovered segment on another part, or with no session, starts a session
                        // on that part; handleOwned makes endDrag end it.
                        if (!getPathModel().isAppendMode() || _part != getPathModel().getAnchorPart()) {
                            handleOwned = true;
                            beginPath(_part, segmentIndex);
                            dragState = new LayoutDragState(_part, segmentIndex);
                            dragState.setEnabled(true);
                        }


                        // Inserts the projected point into the segment; on failure the press does
                        // not drag.
                        if (pathPolicy.insertAt(segmentIndex, state.getProjectedPoint())) {
                            activeIndex = segmentIndex;
                            state.setProjectedPoint(null);
                            com.synezo.evc.gef.viewers.utils.PathUtils.selectIndex(getHostPart().getRoot(), getCurrentPart(), segmentIndex, true);
                        } else {
                            dragReady = false;
                            handleOwned = false;
                        }
                    }

                    // With a preview point present, the geometry built so far is committed; a
                    // non-OK status resets the insert policy.
                    if (pathPolicy.isSymmetric()) {

                        TaskStatus status = TaskStatus.CANCEL;
                        PathBoundsOperation dragBounds = pathPolicy.buildFinalGeometry();

                        if (dragBounds != null) {
                            if (getCurrentPart() != null) {
                                getCurrentPart().clearEditState();
                            }
                            dragBounds.setRefreshPath(true);
                            status = GefContext.getOperations().executeAll(new ArrayList<>(Arrays.asList(dragBounds)), false);
                            if (!status.hasSameCode(TaskStatus.OK)) {
                                pathPolicy.reset();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only for a press that was not aborted and was readied by startDrag, in a session with a
     * preview point or a new canvas path. Moves of 3 units or less on both axes are ignored.
     */
    @Override
    public void drag(MouseEvent event, Dimension delta) {
        PathPointInsertPolicy pathPolicy = getPathRootPolicy();
        if (!aborted && dragReady && getPathModel().isAppendMode() && (pathPolicy.isSymmetric() || canvasDrag)) {
            if (Math.abs(delta.width) > 3 || Math.abs(delta.height) > 3) {

                dragging = true;

                PathCloseEditPolicy policy = getPathPolicy();
                ConnectionPart part = getCurrentPart();
                if (policy != null && activeIndex < PathUtils.countElements(part.getPathModel().getSubPaths())) {
                    // beginEdit runs once per drag; handleAdjusted marks that it has.
                    if (!policy.isHandleAdjusted()) {
                        policy.setHandleAdjusted(true);
                        policy.beginEdit(activeIndex);
                    }



                    Point point = NodeUtils.sceneToLocal(part.getVisual().getInnerPane(), new Point(event.getSceneX(), event.getSceneY()));
                    policy.setUseGrid(event.isAltDown());
                    policy.setAngleLocked(event.isShiftDown());
                    policy.applyDrag(point, true);

                    com.synezo.evc.gef.viewers.utils.PathUtils.activateHandle(getHostPart().getRoot(), part, policy.getStartIndex());
                }
            }


        }
    }

    /**
     * Commits the moved point as a PathBoundsOperation. Without a drag no operation exists, status
     * stays CANCEL and the close policy is reset.
     */
    @Override
    public void endDrag(MouseEvent event, Dimension delta) {
        PathPointInsertPolicy pathPolicy = getPathRootPolicy();
        PathCloseEditPolicy policy = getPathPolicy();
        if (!aborted && getPathModel().isAppendMode()) {
            PathBoundsOperation dragBounds = null;

            if (dragging && policy != null) {
                dragBounds = policy.buildFinalGeometry();
                dragBounds.setRefreshPath(true);
            }

            TaskStatus status = TaskStatus.CANCEL;

            if (dragBounds != null) {
                if (getCurrentPart() != null) {
                    getCurrentPart().clearEditState();
                }
                List<Operation> operations = new ArrayList<>();
                operations.add(dragBounds);
                status = GefContext.getOperations().executeAll(operations, true);
            }

            if (!status.hasSameCode(TaskStatus.OK)) {
                policy.reset();
            }
        }




        // A plain press keeps the session and clears only drag flags; a session started on a
        // segment or a merge ends it.
        if (!handleOwned && !pathMoved) {
            pathPolicy.setSymmetric(false);
            policy.setHandleAdjusted(false);
            dragReady = false;
            dragging = false;
        } else {
            resetDrag();
        }

    }

    /**
     * Creates a path model in the canvas root container, places it with createItem, selects it and
     * starts appending at index 0; selection must precede getSelectedPart, which reads it.
     */
    private void createPath(MouseEvent event) {
        CreationModel model = getHostPart().getViewer().getAdapter(CreationModel.class);
        CanvasModel canvasModel = getHostPart().getViewer().getAdapter(CanvasModel.class);

        model.setType(CreationModel.CreationModelType.PATH);
        CanvasComponentModel source = createPathModel(canvasModel.getCanvas().getRootContainer());

        if (source != null) {
            model.setSourceModel(source);
            model.setTargetModel(source);
            model.setStatus(CreationModel.CreationStatus.MOVE);

            createItem(model, event);
            getSquareSize();
            // the placement's command selects nothing for a widget placed for the first time (ChangeWidgetParent lists no target)
            getHostPart().getViewer().getAdapter(ElementSelectionModel.class).setSelected(source);

            ConnectionPart part = getSelectedPart();

            if (part != null) {
                beginPath(part, 0);
            }
        }
    }

    /**
     * Returns the created element, or null when the create operation's status is not OK.
     */
    private CanvasComponentModel createPathModel(ComponentContainer context) {
        WidgetCreateOperation operation = CreationOperationFactory.createElement(CreationModel.CreationModelType.PATH, context);

        TaskStatus status = GefContext.getOperations().execute(operation);
        CanvasComponentModel ret = null;

        if (status.isOK()) {
            ret = operation.getCreatedElement();
        }

        return ret;
    }

    /**
     * Merges source at sourceIndex with target at targetIndex through mergePaths. Within one path
     * a target after the source is passed one lower: source 2, target 5 gives 4.
     */
    private void movePathElement(PathModel source, int sourceIndex, PathModel target, int targetIndex) {

        pathMoved = true;


        List<Operation> operations = com.synezo.evc.gef.viewers.utils.PathUtils.mergePaths(new Pair<PathModel, Integer>(source,sourceIndex), new Pair<PathModel, Integer>(target, targetIndex > sourceIndex && source == target ? targetIndex - 1 : targetIndex));

        GefContext.getOperations().executeAll(operations, false);

        boolean found = false;
        // Only the first PathBoundsOperation is examined; its point index, if set, becomes the active
        // index.
        for (Operation _operation : operations) {
            if (_operation instanceof PathBoundsOperation) {
                PathBoundsOperation resize = (PathBoundsOperation) _operation;
                int index = resize.getSegmentIndex();
                if (index != -1) {
                    com.synezo.evc.gef.viewers.utils.PathUtils.updateHandleTarget(getHostPart().getRoot(), (ConnectionPart) getHostPart().getViewer().getContentPartMap().get(resize.getTarget()), index, target, targetIndex);
                    activeIndex = index;
                    found = true;
                }
                break;
            }
        }

        // With no index from the operations, the active index becomes the last element of the
        // source subpath holding sourceIndex.
        if (!found) {
            int segment = PathUtils.subpathIndexOfElement(source.getSubPaths(), sourceIndex);
            Subpath pathSegment = source.getSubPaths().get(segment);
            activeIndex = PathUtils.toGlobalIndex(source.getSubPaths(), segment, pathSegment.getElements().size() - 1);
        }
    }



    /**
     * Removes the element at dropIndex through removePathNode operations; an empty list does
     * nothing. On success, if dropPart is the anchor, the preview is dropped and the insert drag
     * updated to the pointer; failure only refreshes the part's visual.
     */
    private void dropPathPoint(Point mouse, ConnectionPart dropPart, int dropIndex) {
        Point point = NodeUtils.sceneToLocal(dropPart.getVisual().getInnerPane(), mouse);
        IRootPart root = dropPart.getRoot();
        PathPointInsertPolicy pathPolicy = getHostPart().getRoot().getAdapter(PathPointInsertPolicy.class);
        List<Operation> list = com.synezo.evc.gef.viewers.utils.PathUtils.removePathNode(dropPart.getPathModel(), dropPart.getPathModel().getSubPaths(), dropIndex, null);

        if (list.isEmpty()) {
            return;
        }

        TaskStatus status = GefContext.getOperations().executeAll(list);
        if (status.isOK()) {
            if (getCurrentPart() == dropPart) {
                pathPolicy.setSymmetric(false);
                if (dropPart != null && dropPart.getPathModel() != null) {
                    pathPolicy.updateDrag(point);
                    com.synezo.evc.gef.viewers.utils.PathUtils.selectIndex(root, dropPart, pathPolicy.getStartIndex(), true);
                }
            }

            getPathModel().updateFromPointer(root, point);

        } else {
            if (dropPart != null) {
                dropPart.refreshVisual();
            }
        }


    }

    /**
     * Above zoom 6.0 the policy's refresh is turned off before the handler operation is made.
     */
    @Override
    protected Operation createOperation(LayoutCreationPolicy policy) {

        if (((LayoutViewer) ((IVisualPart) getAdaptable()).getViewer()).getZoom() > 6.0) {
            policy.setRefreshEnabled(false);
        }

        return policy.createHandler();
    }
}
