package com.synezo.evc.gef.handlers;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.HitTestable;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.VisibleFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.HoverFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler2;
import com.synezo.evc.gef.viewers.layout.handlers.CoordinateConverter;
import com.synezo.evc.gef.viewers.layout.handlers.DragSession;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemChildPart;
import com.synezo.evc.gef.viewers.layout.policies.LayoutTranslatePolicy;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelUtils;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.util.Pair;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.AbstractVisualPart;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

// handles dragging of the selected items
    public class GraphicalItemDragHandler extends AbstractHandler implements LayoutDragHandler2, IOnDragHandler{

    private boolean dragRejected = false;
    /**
     * Null outside a drag: set in startDrag, cleared in reset.
     */
    private List<Pair<IContentPart<? extends Node>, LayoutTranslatePolicy>> policyPairs;
    private boolean visualsHidden;
    private boolean cloning;
    private boolean moveOneAxis;
    private boolean dragPrepared;
    private DragSession positionHelper;
    protected Rectangle bounds;
    protected Rectangle initialBounds;
    private ContainerPart<?> hoverTarget;
    private ContainerPart<?> initialTarget;
    private VisibleFeedbackBehavior guideAdapter;
    private HoverFeedbackBehavior connectorAdapter;
    private ResizeBehavior alignmentAdapter;
    private MouseEvent lastMouseEvent;
    private Dimension lastDelta;
    private LayoutRoot rootPart;
    private List<ModelElement> selectedContents;
    /**
     * -1 means no opacity is changed; any other value is half the first selected part's original
     * opacity.
     */
    private double savedOpacity = -1;
    private KeyModifierModel keyModifier;
    private IViewer fallbackViewer;
    private DiagramModel rootSelectionModel;
    private SelectionModel selectionModel;


    /**
     * Cancels the current drag, resetting the feedback, the policies and the drag state
     */
    @Override
    public void abortDrag() {
        // Removed before the rejection check, so a refused start does not leave the listener
        // attached.
        KeyModifierModel keyModifier = getKeyModifier();
        if (keyModifier != null)
            getKeyModifier().modifierProperty().removeListener(modifierListener);

        if (dragRejected || policyPairs == null)
            return;

        visualsHidden = false;
        finishAdapters();
        for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs)
            pair.getValue().activate();

        restoreTransparency();
        reset();
    }

    /**
     * Cached on first call; reset leaves it in place.
     */
    public LayoutRoot getRootPart2() {
        if (rootPart == null)
            rootPart = (LayoutRoot) getHost().getViewer().getRootPart();
        return rootPart;
    }

    /**
     * Returns true when the context consumed the event. An active gesture receives it as a
     * release; otherwise the dragged elements go to the context as a click and their policies are
     * reactivated. Unconsumed events reset any active gesture's tool.
     */
    private boolean handleClickSelection(MouseEvent mouseEvent) {
        if (GefContext.getInstance().consumeMouseEvent(mouseEvent)) {
            if (GefContext.getInstance().hasActiveGesture()) {
                GefContext.getInstance().onMouseReleased(mouseEvent);
            } else {
                // delegate the click to the context
                List<ModelElement> clickedElements = new ArrayList<>();
                for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs) {
                    clickedElements.add((ModelElement) pair.getKey().getContent());
                }
                GefContext.getInstance().handleMouseEvent(clickedElements, mouseEvent);
                finishAdapters();
                for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs) {
                    pair.getValue().activate();
                }
            }

            return true;
        }

        if (GefContext.getInstance().hasActiveGesture())
            GefContext.getInstance().resetTool();

        return false;
    }


    private void refreshPolicyPairs() {
        if (policyPairs == null || policyPairs.isEmpty() || getHost() == null || getHost().getViewer() == null)
            return;

        CanvasModel partModel = getHost().getViewer().getAdapter(CanvasModel.class);
        if (partModel == null)
            return;

        List<Pair<IContentPart<? extends Node>, LayoutTranslatePolicy>> sortedList = new ArrayList<>();
        // Keyed by content; pairs with no part or non-ModelElement content are left out, and a
        // repeated content keeps the last pair.
        Map<ModelElement, Pair<IContentPart<? extends Node>, LayoutTranslatePolicy>> map = new HashMap<>();

        policyPairs.forEach(p -> {
            if (p.getKey() == null || !(p.getKey().getContent() instanceof ModelElement))
                return;

            map.put((ModelElement)p.getKey().getContent(), p);
        });

        // Order follows the canvas element list; pairs whose content is not in it are dropped, so
        // the list can shrink.
        for (ActionComponent source : partModel.getCanvas().getAllDescendants()) {
            if (map.containsKey(source))
                sortedList.add(map.get(source));
        }

        policyPairs = sortedList;
    }

    /**
     * Updates the drag feedback elements based on the position of the mouse.
     * @param mouseEvent the mouse event which is causing this interaction
     * @param dimension the delta from the start of the drag operation to the current mouse position
     */
    @Override
    public void drag(MouseEvent mouseEvent, Dimension dimension) {

        // Events are ignored while any dragged part is inactive, and when the context consumes the
        // event as a click or gesture.
        if (dragRejected || mouseEvent == null || policyPairs == null || dimension == null
                || !policyPairs.stream().allMatch(p -> p.getKey().isActive()) || handleClickSelection(mouseEvent))
            return;

        DualPartModel partModel = ((LayoutViewer) getTargetPart().getViewer()).getPartModel();
        if (partModel == null)
            return;

        SelectionModel rootSelectionModel = getRootSelectionModel();
        if(rootSelectionModel.getSelectionUnmodifiable().size() < 1)
            return;

        // Stored so onModifierChanged can replay the last update when a modifier changes mid-drag.
        this.lastMouseEvent = mouseEvent;
        this.lastDelta = dimension.getCopy();

        KeyModifierModel keyModifier = getKeyModifier();
        if (keyModifier != null) {
            // Read on every event, so pressing or releasing a modifier mid-drag switches between
            // move and clone.
            cloning = isCloneAllowed(keyModifier, policyPairs);
            moveOneAxis = keyModifier.getModifier().equals(KeyModifierModel.KeyModifierType.MOVE_ONE_AXIS);
        }

        // The 3 px threshold below is tested on the constrained delta.
        if (moveOneAxis)
            dimension = constrainToAxis(dimension);

        // check for short drag and initialize drag
        if (!visualsHidden && Math.abs(dimension.width) <= 3 && Math.abs(dimension.height) <= 3) {
            // Reached only while visuals are not yet hidden and both components are within 3 px,
            // e.g. (2, -3). Once the drag has started this test is skipped, so moving back near
            // the start keeps the drag alive.
            DiagramModel gmodel = getRootSelectionModel();
            if(gmodel!=null) {
                gmodel.refresh();
            }
            return;
        }

        if (!visualsHidden) {
            // hide selection handles
            for (IContentPart<? extends Node> selectedPart : rootSelectionModel.getSelectionUnmodifiable())
                selectedPart.getVisual().setMouseTransparent(true);
            // The dragged and host visuals are made mouse transparent so the pick below finds what
            // lies under them; restoreTransparency undoes this.
            getTargetPart().getVisual().setMouseTransparent(true);
            getHost().getVisual().setMouseTransparent(true);

            visualsHidden = true;
        }

        if (cloning) {
            if (!dragPrepared) {
                // Runs once per drag, when cloning is first seen.
                refreshPolicyPairs();
                dragPrepared = true;
            }

            // halve the opacity of the first selected item while cloning
            if (savedOpacity == -1)
                savedOpacity = rootSelectionModel.getSelectionUnmodifiable().get(0).getVisual().getOpacity() * 0.5;
            // savedOpacity is half the first part's opacity, computed once per clone phase: 0.8
            // becomes 0.4, and leaving clone mode sets 0.4 * 2 = 0.8 back.
            rootSelectionModel.getSelectionUnmodifiable().get(0).getVisual().setOpacity(savedOpacity);
        } else {
            // reset opacity if necessary
            if (savedOpacity != -1) {
                getSelectionModel().getSelectionUnmodifiable().get(0).getVisual().setOpacity(savedOpacity * 2);
                savedOpacity = -1;
            }
        }

        //
        // Get handle layer and node at raw pick
        //
        Group handleLayer = getRootPart2().getHandleLayer();
        Point scenePoint = new Point(mouseEvent.getSceneX(), mouseEvent.getSceneY());
        Node picked = GeometryUtils.pickNodeAt(scenePoint.x, scenePoint.y,
                getHost().getVisual().getScene(),
                getHost().getVisual().getScene().getRoot(),
                handleLayer);
        IVisualPart<? extends Node> pickedPart = PartUtils.retrieveVisualPart(getTargetPart().getViewer(), picked);

        // get the closest container from the raw target
        ContainerPart<?> tempTarget = LayoutPartUtils.findContainerOrSelf(pickedPart, true);
        // With no container under the cursor, the container of the host's root is used.
        if (tempTarget == null)
            tempTarget = LayoutPartUtils.findNestedContainer(getTargetPart().getRoot());

        ContainerPart<?> rawTarget = tempTarget;
        ContainerPart<?> target;

        boolean dropAllowed = isDropAllowed(rawTarget);
        boolean policiesAccept = allPoliciesAccept(rawTarget);

        // isDropAllowed already includes allPoliciesAccept; the separate flag decides below
        // whether a rejected target is still marked as secondary.
        if (dropAllowed && policiesAccept) {
            // update the model & hover target
            target = rawTarget;
            partModel.setPrimaryPart(target);
            partModel.setSecondaryPart(null);
            hoverTarget = target;
        } else {
            // Cloning/disallowed/no-accepts branch
            if(cloning || rawTarget.equals(initialTarget) || !policiesAccept) {
                // A target is marked secondary only when it is rejected for the drop yet accepted
                // by the policies, never while cloning or over the starting container.
                partModel.setSecondaryPart(null);
            } else {
                partModel.setSecondaryPart(rawTarget);
            }
            // A rejected target inside the starting container keeps the drop there; anywhere else
            // the outer container of the host is used.
            target = isWithin(initialTarget, rawTarget) ? initialTarget : LayoutPartUtils.findOuterContainer(getTargetPart());
            hoverTarget = target;
            partModel.setPrimaryPart(target);
        }

        // Drag targets are only recomputed when the hover container changes, not on every move.
        if (hoverTarget != null && !hoverTarget.equals(positionHelper.getOwner())) {
            List<AbstractVisualPart<? extends Node>> dragParts = policyPairs.stream()
                    .map(pair -> (AbstractVisualPart<? extends Node>) pair.getKey()).collect(Collectors.toList());
            positionHelper.initialize(dragParts, hoverTarget);
        }

        //
        // Caches the closest insert index based on the current cursor position
        // and sets it as the current highlighted index
        if (target != null) {
            // The insert index needs the target's local coordinates, so the scene point is
            // converted first.
            Point point = FX2Geometry.toPoint(((Region) target.getVisual()).sceneToLocal(scenePoint.x, scenePoint.y));
            int idx = LayoutPartUtils.getInsertIndex(point, target);
            partModel.setIndex(idx);
        } else {
            // Only reached when no target was found above; later code compares it with
            // initialTarget and hands it to the feedback adapters.
            target = LayoutPartUtils.findNestedContainer(getTargetPart().getViewer().getRootPart());
        }

        for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs) {
            // The first argument is true only while the drop target is the starting container.
            if (pair.getKey() instanceof LayoutPart)
                ((LayoutPart<?>) pair.getKey()).applyVisibility(target.equals(initialTarget), false);
        }

        // update the drag session
        positionHelper.updateGeometrySnap(isSnapToggled(mouseEvent));
        Point translation = new Point(dimension.width, dimension.height);
        // bounds is the snapshot from startDrag or the last moveBy, not the live union.
        Point snappedTranslation = positionHelper.snapRectangleOptionally(translation, this.bounds, this.cloning);

        for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs) {
            pair.getValue().drag(CoordinateConverter.convert(dimension.width, dimension.height,
                    snappedTranslation.x, snappedTranslation.y));

            // The clone flag is set before the snapped translation is applied, so that call sees
            // this event's mode.
            pair.getValue().setDuplicating(cloning);
            pair.getValue().drag(snappedTranslation);
        }

        //
        // Display guides of the ghost items
        //
        if (guideAdapter != null) {
            // The guide adapter is looked up only once cloning begins; afterwards its feedback
            // follows the clone flag on each event.
            guideAdapter.setFeedbackVisible(cloning);
        } else if (cloning) {
            guideAdapter = getHost().getRoot().getAdapter(VisibleFeedbackBehavior.class);
            if (guideAdapter != null) {
                guideAdapter.setTargets(policyPairs.stream()
                        .map(Pair::getKey)
                        .collect(Collectors.toList()));
                guideAdapter.setPart(initialTarget);
                guideAdapter.setFeedbackVisible(cloning);
            }
        }

        //
        // Display connectors and guides of the duplicating items
        //
        boolean hoverChanged = !target.equals(initialTarget);
        if (connectorAdapter != null) {
            connectorAdapter.applyHover(target, hoverChanged);
        } else if (rawTarget != initialTarget && connectorAdapter == null) {
            // Fetched only once the raw target differs from the starting container, then kept for
            // the rest of the drag.
            connectorAdapter = getTargetPart().getRoot().getAdapter(HoverFeedbackBehavior.class);
            if (connectorAdapter != null) {
                connectorAdapter.setTargets(policyPairs.stream()
                        .map(Pair::getKey)
                        .collect(Collectors.toList()));
                connectorAdapter.applyHover(target, hoverChanged);
            }
        }

        //
        // Update guides for moving snapped items
        //
        if (alignmentAdapter != null) {
            // DragSession must return at least four bounds here.
            DragSession.DragBounds[] dragBounds = positionHelper.getGuides();
            alignmentAdapter.updateHorizontalBounds(dragBounds[0], dragBounds[1], dragBounds[2], dragBounds[3]);
        }

        DiagramModel gmodel = getRootSelectionModel();
        if(gmodel!=null) {
            gmodel.refresh();
        }
    }

    private SelectionModel getSelectionModel() {
        if (selectionModel == null) {
            selectionModel = ((LayoutViewer) getTargetPart().getViewer()).getDiagramModel();
        }
        return selectionModel;
    }


    /**
     * Cached per drag and cleared in reset; taken from the root's viewer, while getSelectionModel
     * uses the host's viewer.
     */
    private DiagramModel getRootSelectionModel() {
        if (rootSelectionModel == null)
            rootSelectionModel = ((LayoutViewer) getTargetPart().getRoot().getViewer()).getDiagramModel();
        return rootSelectionModel;
    }

    /**
     * Returns true if the given container part has the desired container as an ancestor or if the given container and desired container are one
     */
    private boolean isWithin(ContainerPart<?> ancestor, ContainerPart<?> descendant) {
        // ancestor must not be null; the parent chain is walked to the top with equals.
        if (ancestor.equals(descendant))
            return true;

        IVisualPart parent = descendant.getParent();
        while(parent != null){
            if (parent.equals(ancestor))
                return true;
            parent = parent.getParent();
        }

        return false;
    }

    /**
     * Mutates the given Dimension and returns it. The larger component wins and a tie zeroes the
     * width: (5, -7) gives (0, -7), (4, 4) gives (0, 4).
     */
    private Dimension constrainToAxis(Dimension dimension) {
        if (Math.abs(dimension.width) > Math.abs(dimension.height))
            dimension.height = 0;
        else
            dimension.width = 0;

        return dimension;
    }

    /**
     * Check if the current drag translation should be snapped based on the mouse event
     * @param mouseEvent the drag mouse event
     * @return true if snapping is enabled
     */
    private boolean isSnapToggled(MouseEvent mouseEvent) {
        // Snapping is on by default: on macOS holding Meta turns it off, on Windows holding
        // Control does; on other platforms this returns false.
        if (!mouseEvent.isMetaDown() && Utils.isMac())
            return true;

        if (!mouseEvent.isControlDown() && Utils.isWindows())
            return true;

        // no override
        return false;
    }

    /**
     * Evaluates whether or not the given drop target should be accepted by all the move policies
     * @param target the prospective drop container
     * @return true if all or no policies allow the drop
     */
    protected boolean isDropAllowed(ContainerPart<?> target) {
        // in case we get this far on hover over the part itself, don't allow drop into self
        return !(getTargetPart().equals(target) || isNested(target)) &&
                (isInsertMode() || target instanceof CanvasPart) && allPoliciesAccept(target);
    }

    /**
     * Iterates through all active move policies and checks if the given drop target is valid for each policy
     * @param target the prospective drop container
     * @return true if all or no policies allow the drop
     */
    protected boolean allPoliciesAccept(ContainerPart<?> target) {
        // With no pairs, every target is accepted.
        for(Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs) {
            if (!pair.getValue().canDropInto(target))
                return false;
        }

        return true;
    }

    /**
     * Convenience method to check if insert mode is active
     * @return <code>true</code> if insert mode is currently active
     */
    private boolean isInsertMode() {
        if (getKeyModifier() == null)
            return false;

        if (!getKeyModifier().getModifier().equals(KeyModifierModel.KeyModifierType.INSERT))
            return false;

        return true;
    }

    /**
     * Disposes of drag helpers/adapters and signals the child move policies to accept a new move (or cancel)
     * @param mouseEvent the mouse event which is causing this interaction
     * @param dimension the delta from the start of the drag operation to the current mouse position
     */
    @Override
    public void endDrag(MouseEvent mouseEvent, Dimension dimension) {
        // Removed before any early return, so a modifier change after release cannot replay drag.
        KeyModifierModel keyModifier = getKeyModifier();
        if (keyModifier != null)
            getKeyModifier().modifierProperty().removeListener(modifierListener);

        if (dragRejected || policyPairs == null || policyPairs.isEmpty())
            return;

        // If a dragged part became inactive during the drag, the policies and transparency are
        // restored, the state is reset and nothing is moved.
        if (!policyPairs.stream().allMatch(p -> p.getKey().isActive())){
            for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs)
                pair.getValue().activate();
            restoreTransparency();
            reset();
            return;
        }

        // With a context gesture active, the release is passed to the context as a press and
        // nothing is moved.
        if(GefContext.getInstance().hasActiveGesture()) {
            finishAdapters();
            for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs)
                pair.getValue().activate();
            restoreTransparency();
            reset();
            GefContext.getInstance().onMousePressed(mouseEvent);

            return;
        }

        finishAdapters();

        // Operations are only created once the drag passed the 3 px threshold; a plain click
        // leaves the model unchanged.
        if (visualsHidden) {
            visualsHidden = false;
            List ops = new ArrayList<>();

            if (moveOneAxis) {
                dimension = constrainToAxis(dimension);
            }

            final Point translation = new Point(dimension.width, dimension.height);
            positionHelper.updateGeometrySnap(isSnapToggled(mouseEvent));
            Point snappedTranslation = positionHelper.snapRectangleOptionally(translation, this.bounds, this.cloning);

            for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs) {
                pair.getValue().drag(CoordinateConverter.convert(dimension.width, dimension.height,
                        snappedTranslation.x, snappedTranslation.y));
                pair.getValue().updateTranslation(snappedTranslation);
                pair.getValue().setDuplicating(cloning);

                // Only policies that can move contribute an operation, but each policy is
                // reactivated.
                if(pair.getValue().canMove())
                    ops.add(pair.getValue().createHandler());

                pair.getValue().activate();
            }

            // Transparency and opacity are restored before the operations run, while cloning still
            // holds this drag's value.
            restoreTransparency();
            if (!ops.isEmpty()){
                // When cloning, null is passed instead of the selection captured in startDrag.
                GefContext.getOperations().executeAllAndSelect(ops, cloning ? null : (List) selectedContents);
            }
        } else {
            for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs)
                pair.getValue().activate();
        }

        reset();
    }

    /**
     * Resets the feedback of the connector, guide and alignment adapters if available
     */
    private void finishAdapters() {
        if (connectorAdapter != null)
            connectorAdapter.resetFeedback();

        if (guideAdapter != null)
            guideAdapter.resetFeedback();

        if (alignmentAdapter != null)
            alignmentAdapter.resetFeedback();
    }

    /**
     * Resets all drag related data fields and the visibility of each dragged part
     */
    protected void reset() {
        // Visibility is restored before policyPairs is cleared, as the parts are unreachable
        // afterwards.
        if (policyPairs != null) {
            for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs) {
                if (pair.getKey() instanceof LayoutPart)
                    ((LayoutPart<?>) pair.getKey()).applyVisibility(true, false);
            }
        }

        // dragRejected, hoverTarget, initialTarget, bounds and the alignment adapter survive
        // reset; startDrag reassigns all of them except hoverTarget.
        policyPairs = null;
        visualsHidden = false;
        cloning = false;
        positionHelper = null;
        guideAdapter = null;
        connectorAdapter = null;
        rootSelectionModel = null;
        selectionModel = null;

        // Falls back from the host to the target part to the viewer saved in startDrag;
        // fallbackViewer is cleared last because it may be the one used here.
        IViewer viewer = getHost() != null ? getHost().getViewer() :
                getTargetPart() != null ? getTargetPart().getViewer() :
                        fallbackViewer;

        if (viewer != null) {
            DualPartModel partModel = viewer.getAdapter(DualPartModel.class);
            if (partModel != null){
                partModel.setPrimaryPart(null);
                partModel.setSecondaryPart(null);
            }
        }

        fallbackViewer = null;
    }

    /**
     * Cleanup method for restoring any transparencies which may have been changed
     */
    private void restoreTransparency() {
        if (getTargetPart() != null)
            getTargetPart().getVisual().setMouseTransparent(false);

        IViewer viewer = getActiveViewer();
        if (viewer != null) {
            for (IContentPart<? extends Node> selectedPart : viewer.getAdapter(SelectionModel.class).getSelectionUnmodifiable()){
                selectedPart.getVisual().setMouseTransparent(false);
                if (cloning && savedOpacity != -1)
                    viewer.getAdapter(SelectionModel.class).getSelectionUnmodifiable().get(0).getVisual().setOpacity(savedOpacity*2);
            }
        }
        if (getHost() != null)
            getHost().getVisual().setMouseTransparent(false);

        // Resets the sentinel so the next clone phase recomputes the halved opacity.
        savedOpacity = -1;
    }

    private IViewer getActiveViewer() {
        if (getHost() != null)
            return getHost().getViewer();

        if (getTargetPart() != null)
            return getTargetPart().getViewer();

        return fallbackViewer;
    }

    /**
     * Selects the top-level parts out of the raw selection.
     * Parts inside a clipped item part are grouped by that parent; when exactly two of them are selected
     * and the parent is not selected itself, the parent is used instead, otherwise the parts themselves are kept.
     *
     * @param rawSelection the raw selection of parts to examine
     * @return the top level list of parts
     */
    private List<IContentPart<?>> filterTopLevelParts(List<IContentPart<? extends Node>> rawSelection) {
        Set<IContentPart<?>> partSet = new HashSet<>();
        Map<ClippedItemPart, List<IContentPart<?>>> swimLaneMap = new HashMap<>();

        for (IContentPart<? extends Node> part : rawSelection) {
            if (part.getParent() instanceof ClippedItemPart) {
                ClippedItemPart parent = (ClippedItemPart) part.getParent();
                try {
                    if (swimLaneMap.containsKey(parent)) {
                        List<IContentPart<?>> swimLanePart = swimLaneMap.get(parent);
                        swimLanePart.add(part);
                    } else {
                        List<IContentPart<?>> swimLanePart = new ArrayList<>();
                        swimLanePart.add(part);
                        swimLaneMap.put(parent, swimLanePart);
                    }
                }catch(NullPointerException e){
                   throw e;
                }
            } else {
                partSet.add(part);
            }
        }

        for (Map.Entry<ClippedItemPart, List<IContentPart<?>>> entry : swimLaneMap.entrySet()) {
            try {
                // A parent that is selected itself already covers its children, so they are
                // dropped.
                if (partSet.contains(entry.getKey()))
                    continue;
            }catch(NullPointerException e){
               throw e;
            }
            // Exactly two selected children of one clipped parent are replaced by that parent; one
            // child, or three or more, stay as they are. A and B under P give P, A alone gives A.
            if (entry.getValue().size() == 2) {
                try {
                    partSet.add((IContentPart<?>) entry.getKey());
                } catch (NullPointerException e) {
                    throw e;
                }
            } else {
                entry.getValue().forEach(part -> partSet.add(part));
            }
        }

        // Built from a HashSet, so duplicates collapse and input order is lost; reduceToCommonRoot
        // restores tree order later.
        return new ArrayList<>(partSet);
    }

    /**
     * Prepares for the end drag operation before activating the individual move policies for each selected child part
     * @param mouseEvent the mouse event which is causing this interaction
     */
    @Override
    public void startDrag(MouseEvent mouseEvent) {
        GefContext.getInstance().clearSelection();
        KeyModifierModel keyModifier = getKeyModifier();
        // The listener is added on every start and removed in endDrag and abortDrag; keyModifier
        // is cached and never cleared by reset, so both calls reach the same model.
        if (keyModifier != null)
            getKeyModifier().modifierProperty().addListener(modifierListener);

        List<IContentPart<? extends Node>> rawParts = getSelectedParts();
        policyPairs = new ArrayList<>();
        visualsHidden = false;
        dragPrepared = false;
        boolean snappingAllowed = true;

        // get top-level parts from the raw selection, and resolve the nested parts if any
        List<IContentPart<? extends Node>> resolvedParts = resolveLockedParts((List) filterTopLevelParts(rawParts));

        // make sure we have a part that's draggable before iterating
        dragRejected = !canStartDrag(mouseEvent, resolvedParts);
        // Rejection is decided before any policy is deactivated, so a refused drag leaves the
        // parts untouched; drag, endDrag, moveBy and abortDrag then return at once.
        if (dragRejected)
            return;

        // order the parts below their common selection ancestor
        resolvedParts = reduceToCommonRoot(resolvedParts);

        // build a list of layout parts
        List<LayoutPart<? extends Node>> rawLayoutParts = new ArrayList<>();

        for (IContentPart<? extends Node> part : resolvedParts) {
            LayoutTranslatePolicy policy = part.getAdapter(
                    AdapterKey.get(LayoutTranslatePolicy.class, "jptranslate_policy"));

            if (policy != null) {
                policyPairs.add(new Pair<>(part, policy));
                rawLayoutParts.add(((LayoutPart<? extends Node>) part));

                // The policy stays deactivated for the whole drag; endDrag, abortDrag and a
                // consumed click in handleClickSelection activate it again.
                policy.deactivate();

                // only the first policy is anchored
                boolean anchored = policyPairs.size() == 1;
                policy.setAnchored(anchored);

                // disable snapping if the item contains an embedded port
                if(part instanceof ItemPart) {
                    // The break only leaves the loop over this item's children. One child that has
                    // or is an embedded port turns snapping off for the whole drag.
                    for (ActionComponent action : (List<ActionComponent>) ((ItemPart)part).getItemModel().getMaster().getChildren()) {
                        if (!(action instanceof ModelElement))
                            continue;

                        if (ModelUtils.hasEmbeddedPort((ModelElement) action)) {
                            snappingAllowed = false;
                            break;
                        }

                        if (ModelUtils.isEmbeddedPort((ModelElement) action)) {
                            snappingAllowed = false;
                            break;
                        }
                    }
                }
            }
        }

        // bail out if no translate policies were activated
        if (policyPairs.isEmpty()) {
            dragRejected = true;
            return;
        }

        // get the corresponding targets
        this.initialTarget = LayoutPartUtils.findContainerOrSelf(policyPairs.get(0).getKey(), false);
        // Captured before any drag update, and handed to the operations in endDrag unless cloning.
        this.selectedContents = collectContents();

        // keep the full viewer for the reset
        if (getHost() != null || getTargetPart() != null) {
            // Kept so reset and restoreTransparency can still reach a viewer when the host is gone
            // by the end of the drag.
            fallbackViewer = getHost() != null ? getHost().getViewer() : getTargetPart().getViewer();
        }

        // The provider recomputes the union of the dragged parts on each call, so DragSession can
        // read the current bounds as parts move.
        Provider<IGeometry> geometryProvider = () -> GeometryUtils.getUnionBounds(rawLayoutParts);
        this.bounds = geometryProvider.get().getBounds();
        // bounds and initialBounds are separate rectangles; moveBy writes bounds as initialBounds
        // plus an absolute offset.
        this.initialBounds = geometryProvider.get().getBounds().getCopy();

        this.positionHelper = new DragSession(geometryProvider, rawLayoutParts);
        this.positionHelper.setEnabled(snappingAllowed);

        // enable each policy only when more than one part is dragged
        for (Pair<IContentPart<? extends Node>, LayoutTranslatePolicy> pair : policyPairs) {
            LayoutTranslatePolicy policy = pair.getValue();
            boolean anchored = policyPairs.size() != 1;

            policy.setSnapEnabled(anchored);
        }

        // gather the alignment feedback adapter
        this.alignmentAdapter = getTargetPart().getRoot().getAdapter(ResizeBehavior.class);

        if (alignmentAdapter != null)
            this.alignmentAdapter.setTargets(rawLayoutParts);
    }

    /**
     * Compares the given raw selection of top level parts against one another to determine the closest common ancestor(s)
     * @param parts the given drag parts used to determine the common root
     * @return the given parts if there is no universal root, otherwise the parts in the order found below the common root
     */
    private List<IContentPart<? extends Node>> reduceToCommonRoot(List<IContentPart<? extends Node>> parts) {
        if (parts == null || parts.size() <= 1)
            return parts;

        Set<IContentPart<? extends Node>> selectionSet = new HashSet<>(parts);
        List<IVisualPart<? extends Node>> commonParents = null;

        for (IContentPart<? extends Node> cp : parts) {
            if (commonParents == null) {
                commonParents = new ArrayList<>();
                IVisualPart parent = cp.getParent();
                while (parent != null) {
                    commonParents.add(parent);
                    parent = parent.getParent();
                }

                continue;
            }

            boolean commonRootFound = false;
            IVisualPart currentPart = cp.getParent();

            while (currentPart != null && !commonRootFound) {
                int rootIndex = commonParents.indexOf(currentPart);
                if (rootIndex > -1) {
                    commonRootFound = true;
                    // Trims the candidate chain so it starts at the first ancestor this part
                    // shares with it; a chain [C1, C0, root] and a part under C0 leave [C0, root].
                    // subList gives a view of the previous list.
                    commonParents = commonParents.subList(rootIndex, commonParents.size());
                }

                currentPart = currentPart.getParent();
            }
        }

        // ensure there is a common root before proceeding
        if (commonParents.isEmpty())
            return parts;

        // The first entry is the nearest ancestor shared by every part processed above.
        IVisualPart<? extends Node> rootCommonParent = commonParents.get(0);
        LinkedList<IVisualPart<? extends Node>> dfsParts = new LinkedList<>(rootCommonParent.getChildrenUnmodifiable());
        List<IContentPart<? extends Node>> foundTopLevelParts = new ArrayList<>();

        // depth-first search below the common parent for the selected parts
        while (!dfsParts.isEmpty() && foundTopLevelParts.size() <= selectionSet.size()) {
            // Pre-order depth-first walk: children go to the front of the queue, so a subtree is
            // finished before its next sibling and the selected parts come out in tree order.
            IVisualPart<? extends Node> child = dfsParts.pop();
            if (selectionSet.contains(child))
                foundTopLevelParts.add(((IContentPart<? extends Node>)child));

            // adds the child's children to the front of the list, checks each child's children and so on
            dfsParts.addAll(0, child.getChildrenUnmodifiable());
        }

        // If some selected part was not reached below the common parent, or the input held
        // duplicates, the input order is kept.
        return foundTopLevelParts.size() != parts.size() ? parts : foundTopLevelParts;
    }

    /**
     * A part inside a master instance's part (ItemPart) shows an element of the master: it is
     * nested, and moves only with its instance.
     */
    private static boolean isNested(IVisualPart<? extends Node> part) {
        return LayoutPartUtils.findItemPart(part.getParent()) != null;
    }

    /**
     * Replaces nested parts in the given parts list by their owning item part
     * @param parts the list of unwrapped drag targets
     * @return a list of content parts with the replaced nested part where necessary
     */
    private List<IContentPart<?>> resolveLockedParts(List<IContentPart<? extends Node>> parts) {
        Set<IContentPart<?>> resolvedSet = new HashSet<>();

        for(IContentPart<? extends Node> part : parts) {
            // A nested part is replaced by its owning item; two nested parts of the same item give
            // one entry because the set removes duplicates.
            if(part instanceof LayoutPart && isNested(part)){
                ItemPart parent = LayoutPartUtils.findItemPart(part.getParent());
                resolvedSet.add(parent);
                continue;
            }

            resolvedSet.add(part);
        }

        return new ArrayList<>(resolvedSet);
    }

    /**
     * Collects the selected model elements of the root viewer
     * @return a list of model elements
     */
    protected List<ModelElement> collectContents() {
        // Copied into a new list, so later selection changes do not alter it.
        return new ArrayList<>(getTargetPart().getRoot().getViewer().
                        <ElementSelectionModel>getAdapter(ElementSelectionModel.class).getSelectedElements());
    }

    /**
     * Gathers each part in the target's viewer and compiles them into an initial list of unique drag parts
     * @return a list of unique, non-nested, draggable content parts
     */
    protected List<IContentPart<? extends Node>> getSelectedParts() {
        // Taken from the root viewer's selection, not the host viewer's.
        List<IContentPart<? extends Node>> rawParts = new ArrayList<>
                (getTargetPart().getRoot().getViewer().<SelectionModel>getAdapter(SelectionModel.class).getSelectionUnmodifiable());

        // remove any descendants of selected containers
        for (int i = 0; i < rawParts.size(); i++) {
            IContentPart<? extends Node> part = rawParts.get(i);
            if (part instanceof ContainerPart) {
                // removes any of it's children, and then recurses to remove their children
                List<IVisualPart<?>> removableChildren = collectDescendants((ContainerPart<?>) part);
                for (IVisualPart<?> removable : removableChildren)
                    rawParts.remove(removable);
            }

            // The part's index is read again because removing its descendants can shift it left;
            // for [child, container], removing child moves container from 1 to 0, so i becomes 0
            // and the loop goes on with the entry after it.
            i = rawParts.indexOf(part);
        }

        return rawParts;
    }

    /**
     * A recursive method which collects all of the given container parts children, it's children's children, etc.
     * @param containerPart the top level container part
     * @return a list of all the container part's descendants
     */
    private List<IVisualPart<?>> collectDescendants(ContainerPart<?> containerPart) {
        ArrayList<IVisualPart<?>> childList = new ArrayList<>();

        // Descendants of a nested container are added before that container, so the whole subtree
        // is covered.
        for (IVisualPart<?> child : containerPart.getChildrenUnmodifiable()) {
            if (child instanceof ContainerPart) {
                childList.addAll(collectDescendants((ContainerPart<?>) child));
            }

            childList.add(child);
        }

        return childList;
    }

    /**
     * Checks the given parts list and event to determine if this instance can establish a drag
     * @param mouseEvent the mouse event which is causing this interaction
     * @param parts a list of top level parts
     * @return <code>true</code> if a drag can start
     */
    protected boolean canStartDrag(MouseEvent mouseEvent, List<IContentPart<? extends Node>> parts) {
        // Only the primary button starts a drag, and nothing starts while text is being edited.
        if (parts == null || parts.isEmpty() || !mouseEvent.isPrimaryButtonDown())
            return false;

        //if it is in text edit mode cannot start dragging
        if (TextEditSession.getInstance().isEditing()) return false;

        // canDrag stays true only when every layout part is position-locked, has a position its
        // owner fixed (not movable), is nested, or is not a plain ActionComponent; one freely
        // movable element sets it to false and lets the drag go on.
        boolean canDrag = true;
        for (IContentPart<? extends Node> part : parts) {
            if (!(part instanceof LayoutPart))
                continue;

            ModelElement target = ((LayoutPart<? extends Node>) part).getTargetTransform();
            if (target instanceof ActionComponent && !(target instanceof NavigationTreeNode)) {
                ActionComponent element = (ActionComponent) target;
                if (LockType.isPositionLocked(element.getLockType())
                        || !((LayoutPart<? extends Node>) part).getTargetTransform().getStyle().getPositioningStyle().isMovable())
                    continue;

                if (isNested(part)) {
                    continue;
                }

                canDrag = false;
                break;
            }
        }

        if(canDrag){// no part can be moved
            return false;
        }

        // A ToolStateModel adapter is expected on the host viewer.
        ToolStateModel model = getHost().getViewer().getAdapter(ToolStateModel.class);
        // a single hit-testable part under the direct selection tool must be hit near its outline
        if (parts.size() > 1 || !(parts.get(0) instanceof HitTestable) || !model.getRequestedTool().equals(ToolType.DIRECT_SELECTION_TOOL)){
            return true;
        }

        IContentPart<?> startPart = parts.get(0);
        Point scenePoint = new Point(mouseEvent.getSceneX(), mouseEvent.getSceneY());
        // The outline geometry is converted to scene coordinates to match the mouse point.
        IGeometry nodeScene = NodeUtils.localToScene(startPart.getVisual(), ((Provider<IGeometry>) startPart.getAdapter(
                AdapterKey.get(
                        new TypeToken<Provider<? extends IGeometry>>() {
                        },
                        "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"))).get());

        return ((HitTestable) startPart).isNearOutline(scenePoint, nodeScene);
    }

    /**
     * Fetches the target part of this move handler
     * @return the host part
     */
    public IVisualPart<?> getTargetPart() {
        return getHost();
    }

    /**
     * @return true if visuals have been hidden as part of the current drag interaction
     */
    public boolean isVisualsHidden() {
        return visualsHidden;
    }

    @Override
    public void hideIndicationCursor() {
        // no-op
    }

    @Override
    public boolean showIndicationCursor(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean showIndicationCursor(MouseEvent mouseEvent) {
        return false;
    }

    public void setHoverState(boolean b, boolean b1) {
        // no-op
    }

    /**
     * Determines if clones are allowed in the current drag interaction
     * @param keyModifier the key modifier interface which indicates if cloning is active
     * @param policies a list of child part translation policies
     * @return true if clones are allowed
     */
    protected boolean isCloneAllowed(final KeyModifierModel keyModifier,
                                     final List<Pair<IContentPart<? extends Node>, LayoutTranslatePolicy>> policies) {
        if (!keyModifier.getModifier().equals(KeyModifierModel.KeyModifierType.CLONE))
            return false;

        if (policies == null)
            return false;

        // cloning is not allowed for item child parts
        return !policies.stream().anyMatch(p -> p.getKey() instanceof ItemChildPart);
    }

    @Override
    public void moveBy(final int x, final int y) {
        if (dragRejected || policyPairs == null)
            return;

        // Offsets are absolute from the drag start, not cumulative: with initial x 100, moveBy(5,
        // 0) then moveBy(8, 0) leaves x at 108.
        this.bounds.setX(initialBounds.getX() + x);
        this.bounds.setY(initialBounds.getY() + y);

        List<AbstractVisualPart<? extends Node>> dragParts = policyPairs.stream()
                .map(pair -> (AbstractVisualPart<? extends Node>) pair.getKey()).collect(Collectors.toList());

        positionHelper.initialize(dragParts, hoverTarget);

        if (connectorAdapter != null) {
            connectorAdapter.onSelectionChanged(x, y);
        }
    }

    /**
     * Returns the key modifier model of the target viewer, fetching it once
     * @return the stored key modifier
     */
    protected KeyModifierModel getKeyModifier() {
        // A missing host or viewer shows up as a NullPointerException; it is reported and null
        // returned, so every caller checks for null.
        try {
            if (keyModifier == null) {
                // fetch the key modifier model from the viewer
                keyModifier = getTargetPart().getViewer().getAdapter(AdapterKey.get(KeyModifierModel.class, "default"));
            }

            return keyModifier;
        } catch (NullPointerException exception) {
            IVisualPart host = getHost();
            String message = "host is null at GraphicalItemDragHandler";
            // getTargetPart returns the host, so this message applies when only the viewer is
            // absent.
            if (getTargetPart() != null){
                message = "viewer is null for host: " + host + "\n";
            }

            GefContext.getInstance().reportError(exception, message);
            return null;
        }
    }

    /**
     * Listens for modifier key changes during a drag
     */
    protected ChangeListener<? super KeyModifierModel.KeyModifierType> modifierListener = (observable, oldValue, newValue) ->
            onModifierChanged(observable, oldValue, newValue);

    /**
     * Re-runs the last drag update when the insert, clone or one-axis modifier is pressed or released
     * while the drag visuals are hidden
     * @param observable the observed key modifier
     * @param oldValue the last modifier key press
     * @param newValue the current modifier press/release
     */
    private void onModifierChanged(final ObservableValue<?> observable,
                                   final KeyModifierModel.KeyModifierType oldValue, final KeyModifierModel.KeyModifierType newValue) {
        // Only a change to or from insert, clone or one-axis replays the drag.
        if (newValue.equals(KeyModifierModel.KeyModifierType.INSERT) || newValue.equals(KeyModifierModel.KeyModifierType.CLONE) ||
                newValue.equals(KeyModifierModel.KeyModifierType.MOVE_ONE_AXIS) || oldValue.equals(KeyModifierModel.KeyModifierType.INSERT) ||
                oldValue.equals(KeyModifierModel.KeyModifierType.CLONE) || oldValue.equals(KeyModifierModel.KeyModifierType.MOVE_ONE_AXIS)) {

            // No replay before the drag has passed the threshold, or once the host is detached.
            if (getTargetPart() == null || getTargetPart() == null ||
                    !getTargetPart().isActive() || !isVisualsHidden() || getTargetPart().getRoot() == null ||
                    getTargetPart().getViewer() == null)
                return;

            // Replays the stored event and delta so the new modifier takes effect without moving
            // the mouse.
            drag(lastMouseEvent, lastDelta);
        }
    }
}
