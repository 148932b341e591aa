/*
 * Routes JavaFX MouseDragEvents from each viewer canvas in the domain to the DragOperationHandlers
 * resolved for the node under the mouse. activate installs four canvas filters per viewer and one
 * release filter per scene, and deactivate removes them by position in the stored lists. A
 * DRAG_OVER event reaches handlers as onDragStart, DRAG_ENTERED as onDragMove, a canvas release as
 * onDragEnd, DRAG_EXITED as onDragRelease, and a release seen by the scene filter as onDragCancel
 * in the other viewers. The last over or entered event is kept so that a key-modifier change can
 * replay it. For CssStyleWidget and FontWidget library items, updateCreation switches the
 * requested tool between creation and selection, saving and restoring the creation model in a
 * DragState.
 */
package com.synezo.evc.gef.gestures;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.DragOperationHandler;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.policies.DragPolicy;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.ScrollableContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.policies.drop.DropPolicies;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.PropertyKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.mvc.fx.handlers.IHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * This gesture is a remake of the JavaFX {@link javafx.scene.input.MouseDragEvent}-based Drag Gesture, but adapted to the multiple viewers canvas.
 * <p/>
 * Clients can provide {@link DragOperationHandler}s to resolve and perform their own drag operations.
 */
public class DragGestureTool extends AbstractAutoexposeGesture {

    /**
     * {@link MouseDragEvent} filters for all viewers gestures
     */
    protected HashMap<IViewer, List<EventHandler<MouseDragEvent>>> canvasFilters;

    /**
     * {@link MouseDragEvent} event filters for the scenes of the active viewers
     */
    protected HashMap<Scene, EventHandler<MouseDragEvent>> sceneFilters;

    /**
     * Default constructor
     */
    public DragGestureTool() {
        // Viewer maps to its four canvas filters in the order over, entered, released, exited;
        // deactivate removes them by the indices 0 to 3.
        canvasFilters = new HashMap<>();
        sceneFilters = new HashMap<>();
    }

    @Override
    protected void activate() {
        super.activate();
        // Viewers without a canvas get no filters and no entry in canvasFilters.
        for (IViewer viewer : getDomain().getViewers().values()) {
            if (viewer.getCanvas() != null) {
                // New handler instances are created for each viewer so that each can later be
                // removed from its own canvas.
                EventHandler<MouseDragEvent> onDragOver = createDragOverHandler();
                EventHandler<MouseDragEvent> onDragEnter = createDragEnteredHandler();
                EventHandler<MouseDragEvent> onDragReleased = createDragReleasedHandler();
                EventHandler<MouseDragEvent> onDragExited = createDragExitedHandler();

                viewer.getCanvas().addEventFilter(MouseDragEvent.MOUSE_DRAG_OVER, onDragOver);
                viewer.getCanvas().addEventFilter(MouseDragEvent.MOUSE_DRAG_ENTERED, onDragEnter);
                viewer.getCanvas().addEventFilter(MouseDragEvent.MOUSE_DRAG_RELEASED, onDragReleased);
                viewer.getCanvas().addEventFilter(MouseDragEvent.MOUSE_DRAG_EXITED, onDragExited);

                KeyModifierModel keyModifierModel = viewer.getAdapter(KeyModifierModel.class);
                if (keyModifierModel != null) {
                    // A modifier change during a drag replays the stored event through startDrag,
                    // so handlers see the new modifier without a mouse move.
                    keyModifierModel.modifierProperty().addListener(modifierListener);
                }
                // The list order must match the get(0) to get(3) indices used in deactivate.
                canvasFilters.put(viewer, Arrays.asList(onDragOver, onDragEnter, onDragReleased, onDragExited));

                EventHandler<MouseDragEvent> onSceneDragReleased = createSceneReleasedHandler();
                Scene scene = viewer.getCanvas().getScene();
                // Several viewers may share one scene, and only the first one registers the scene
                // filter, so a release is cancelled once per event rather than once per viewer;
                // the handler created for a later viewer is left unused.
                if (scene != null && !sceneFilters.containsKey(scene)) {
                    scene.addEventFilter(MouseDragEvent.MOUSE_DRAG_RELEASED, onSceneDragReleased);
                    sceneFilters.put(scene, onSceneDragReleased);
                }
            }
        }
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        for (Map.Entry<IViewer, List<EventHandler<MouseDragEvent>>> entry : this.canvasFilters.entrySet()) {
            // Filters and the modifier listener are removed only for viewers that are still active
            // and have a canvas; the map is cleared either way.
            if (entry.getKey().isActive() && entry.getKey().getCanvas() != null) {
                entry.getKey().getCanvas().removeEventFilter(MouseDragEvent.MOUSE_DRAG_OVER, entry.getValue().get(0));
                entry.getKey().getCanvas().removeEventFilter(MouseDragEvent.MOUSE_DRAG_ENTERED, entry.getValue().get(1));
                entry.getKey().getCanvas().removeEventFilter(MouseDragEvent.MOUSE_DRAG_RELEASED, entry.getValue().get(2));
                entry.getKey().getCanvas().removeEventFilter(MouseDragEvent.MOUSE_DRAG_EXITED, entry.getValue().get(3));
                KeyModifierModel keyModifierModel = entry.getKey().getAdapter(KeyModifierModel.class);
                if (keyModifierModel != null) {
                    keyModifierModel.modifierProperty().removeListener(modifierListener);
                }
            }

        }
        canvasFilters.clear();

        for (Map.Entry<Scene, EventHandler<MouseDragEvent>> entry : this.sceneFilters.entrySet()) {
            entry.getKey().removeEventFilter(MouseDragEvent.MOUSE_DRAG_RELEASED, entry.getValue());
        }
        sceneFilters.clear();
    }

    /**
     * @return The viewer containing the hierarchy of the target node, if any
     */
    private IViewer viewerOf(MouseEvent event) {
        // Also records the target in targetNode, which getHandlers reads later.
        EventTarget target = event.getTarget();
        if (target instanceof Node) {
            this.targetNode = (Node) target;
            return PartUtils.retrieveViewer(getDomain(), (Node) target);
        }
        return null;
    }

    /**
     * @return A {@link EventHandler<MouseDragEvent>} that handles the incoming {@link javafx.scene.input.MouseDragEvent} while the mouse is entering the canvas
     */
    protected EventHandler<MouseDragEvent> createDragEnteredHandler() {
        // Entering a canvas hands the drag to continueDrag, which also points autoexpose at the
        // new viewer.
        return event -> {
            IViewer viewer = viewerOf(event);
            if (viewer != null) {
                continueDrag((Node) event.getTarget(), viewer, event);
            }
        };
    }

    /**
     * @return A {@link EventHandler<MouseDragEvent>} that handles the incoming {@link javafx.scene.input.MouseDragEvent} while the mouse is being dragged over the canvas
     */
    protected EventHandler<MouseDragEvent> createDragOverHandler() {
        // DRAG_OVER fires on every move over the canvas, so startDrag and onDragStart run
        // repeatedly during one drag.
        return event -> {
            IViewer viewer = viewerOf(event);
            if (viewer != null) {
                startDrag((Node) event.getTarget(), viewer, event);
            }
        };
    }

    /**
     * @return A {@link EventHandler<MouseDragEvent>} that handles the incoming {@link javafx.scene.input.MouseDragEvent} while the mouse is released over the canvas
     */
    protected EventHandler<MouseDragEvent> createDragReleasedHandler() {
        return event -> {
            IViewer viewer = viewerOf(event);
            if (viewer != null) {
                finishDrag((Node) event.getTarget(), viewer, event);
            }
        };
    }

    /**
     * @return A {@link EventHandler<MouseDragEvent>} that handles the incoming {@link javafx.scene.input.MouseDragEvent} when the dragged mouse exits the canvas
     */
    protected EventHandler<MouseDragEvent> createDragExitedHandler() {
        return event -> {
            IViewer viewer = viewerOf(event);
            if (viewer != null) {
                dragExited((Node) event.getTarget(), viewer, event);
            }
        };
    }

    /**
     * @return A {@link EventHandler<MouseDragEvent>} that handles the incoming {@link javafx.scene.input.MouseDragEvent} released anywhere in the scene, cancelling the drag in all the other viewers
     */
    protected EventHandler<MouseDragEvent> createSceneReleasedHandler() {
        // Scene filters run during the capturing phase before the canvas filters, so other viewers
        // are cancelled before finishDrag runs in the target viewer. If the target lies in no
        // viewer, viewer is null and every viewer with a canvas is cancelled.
        return event -> {
            IViewer viewer = viewerOf(event);
            for (IViewer viewer1 : getDomain().getViewers().values()) {
                if (viewer1.getCanvas() != null && viewer1 != viewer) {
                    this.cancelOtherViewers((Node) event.getTarget(), viewer1, event);
                }
            }
        };
    }

    /**
     * Converts a {@link MouseEvent} into a {@link Dimension} object.
     *
     * @param event The event to convert.
     * @return The {@link Dimension} that represents the mouse event.
     */
    private Dimension toSceneSize(MouseEvent event) {
        // Scene coordinates are carried in the width and height fields: sceneX 120 and sceneY 45
        // give Dimension(120, 45).
        return new Dimension(event.getSceneX(), event.getSceneY());
    }

    /**
     * Notifies the handlers of the given node that the drag is moving over it in the given viewer
     *
     * @param node  The node under the mouse
     * @param dragEvent  The current drag event.
     */
    protected void startDrag(Node node, IViewer viewer, MouseDragEvent dragEvent) {
        // Kept so that modifierListener can replay this event.
        this.dragEvent2 = dragEvent;
        // The transaction groups all operations run by the handlers for this event.
        getDomain().openExecutionTransaction(this);

        // The requested tool is updated before the handlers run, so they act under the tool chosen
        // for this target.
        updateCreation(node, viewer, dragEvent);

        for (DragOperationHandler handler : resolveHandlers(node, viewer)) { // resolve handlers for the target node
            handler.onDragStart(dragEvent, toSceneSize(dragEvent));
        }

        getDomain().closeExecutionTransaction(this);

        // Scrolling near the edge is driven only when an autoexpose helper exists.
        if (autoexposeHelper != null) {
            handleMouse(dragEvent);
        }
    }

    /**
     * Continues an already started gesture to drag all the selected parts to a new viewer
     *
     * @param node  The node under the mouse
     * @param dragEvent  The current drag event.
     */
    protected void continueDrag(Node node, IViewer viewer, MouseDragEvent dragEvent) {
        this.dragEvent2 = dragEvent;

        // Autoexpose now scrolls the viewer that was just entered.
        autoexposeHelper.setViewer(viewer);

        getDomain().openExecutionTransaction(this);

        updateCreation(node, viewer, dragEvent);

        for (DragOperationHandler handler : resolveHandlers(node, viewer)) {
            // The drag mode is cleared before each move, so the handler works it out again for the
            // new viewer.
            handler.setDragMode(null);
            handler.onDragMove(dragEvent, toSceneSize(dragEvent));
        }

        getDomain().closeExecutionTransaction(this);
    }

    protected void finishDrag(Node node, IViewer viewer, MouseDragEvent event) {
        // Cleared so that a later modifier change does not replay a finished drag.
        dragEvent2 = null;
        getDomain().openExecutionTransaction(this);

        for (DragOperationHandler handler : resolveHandlers(node, viewer)) {// resolve handler for hovered target
            handler.onDragEnd(event, toSceneSize(event));
        }

        getDomain().closeExecutionTransaction(this);

        resetAutoexpose();

        // The saved creation state belongs only to this drag and is dropped once it ends.
        this.creationState = null;
    }

    /**
     * Called by the scene release filter for each viewer other than the one under the mouse; the
     * node passed in is the release target, while handlers are resolved within the given viewer.
     */
    protected void cancelOtherViewers(Node node, IViewer viewer, MouseDragEvent event) {
        dragEvent2 = null;
        getDomain().openExecutionTransaction(this);

        for (DragOperationHandler handler : resolveHandlers(node, viewer)) { // resolve handler for hovered target
            handler.onDragCancel(event, toSceneSize(event));
        }

        getDomain().closeExecutionTransaction(this);

        resetAutoexpose();

        this.creationState = null;
    }

    /**
     * Unlike finishDrag, creationState is kept, so entering another viewer can still restore the
     * saved creation model.
     */
    protected void dragExited(Node node, IViewer viewer, MouseDragEvent event) {
        dragEvent2 = null;
        getDomain().openExecutionTransaction(this);

        for (DragOperationHandler handler : resolveHandlers(node, viewer)) { // resolve handlers for the target node
            handler.onDragRelease(event, toSceneSize(event));
        }

        getDomain().closeExecutionTransaction(this);

        resetAutoexpose();
    }

    /**
     * The old and new values are ignored; the stored event is dispatched through startDrag again,
     * which also resets targetNode.
     */
    private ChangeListener modifierListener = (observable, oldValue, newValue) -> {
        if (this.dragEvent2 == null) {
            return;
        }
        IViewer viewer = viewerOf(this.dragEvent2);
        if (viewer != null) {
            startDrag((Node) this.dragEvent2.getTarget(), viewer, this.dragEvent2);
        }
    };

    /**
     * Snapshot of the creation model's source and policy, plus the first sub-viewer content, taken
     * when the tool switches to selection and restored when it switches back to creation.
     */
    private class DragState {

        private CanvasComponentModel site;

        private Object content;

        private DragPolicy policy;
    }

    /**
     * Returns early when the gesture source is missing or is not a Node, because the widget id is
     * read from that node's properties.
     */
    private void updateCreation(Node node, IViewer viewer, MouseDragEvent event) {
        if (event != null && (event.getGestureSource() == null || !(event.getGestureSource() instanceof Node))) {
            return;
        }
        // The library id is stored on the dragged palette node under LIBRARY_ELEMENT_KEY and
        // resolved through GefContext.
        String widgetId = (String) ((Node) event.getGestureSource()).getProperties().get(PropertyKeys.LIBRARY_ELEMENT_KEY);
        BaseWidget widget = GefContext.getInstance().getLibrary(widgetId);
        // Only CssStyleWidget and FontWidget items switch tools; any other widget leaves the tool
        // state unchanged.
        if (widget instanceof CssStyleWidget || widget instanceof FontWidget) {
            if (viewer instanceof LayoutViewer) {
                LayoutViewer layoutViewer = (LayoutViewer) viewer;
                IVisualPart<?> part = LayoutPartUtils.retrieveVisualPart(layoutViewer, node);
                ToolStateModel toolStateModel = layoutViewer.getAdapter(ToolStateModel.class);
                CreationModel creationModel = layoutViewer.getAdapter(CreationModel.class);
                KeyModifierModel keyModifierModel = layoutViewer.getAdapter(KeyModifierModel.class);

                // Reads the KeyModifierModel without a null check whenever the part is a
                // ScrollableContainerPart.
                boolean isModifierInsert = part instanceof ScrollableContainerPart && keyModifierModel.getModifier().equals(KeyModifierModel.KeyModifierType.INSERT);
                // False for any part that is not a LayoutPart, which sends the drag to the
                // creation branch.
                boolean containerAcceptsTemplate = canDropOn((StyledWidget) widget, part);

                // The creation tool is chosen over layered content, the canvas, a scrollable
                // container held with INSERT, or any part that rejects the widget; otherwise the
                // selection tool is chosen.
                if (part instanceof LayeredContentPart || part instanceof CanvasPart || isModifierInsert || !containerAcceptsTemplate) {

                    // Acts only on a change of tool, restoring the creation model and sub-viewer
                    // content saved when the selection tool was chosen.
                    if (toolStateModel != null && toolStateModel.getRequestedTool() != ToolType.CREATION_TOOL) {
                        toolStateModel.setRequestedTool(ToolType.CREATION_TOOL);
                        if (creationState != null && creationModel != null) {
                            creationModel.setSourceModel(creationState.site);
                            creationModel.setType(CreationModel.CreationModelType.USER_WIDGET);
                            creationModel.setOrigin(CreationModel.CreationOrigin.WIDGETS_PALETTE);
                            creationModel.setStatus(CreationModel.CreationStatus.MOVE);
                            creationModel.setPolicy(creationState.policy);
                            if (creationState.content != null && GefContext.getInstance().getSubViewers() != null) {
                                GefContext.getInstance().getSubViewers().getContents().setAll(creationState.content);
                            }
                        }
                    }
                } else {
                    // Before switching to selection, the current creation model is saved, since
                    // the switch is followed by a reset of the sub-viewer content.
                    if (toolStateModel != null && toolStateModel.getRequestedTool() != ToolType.SELECTION_TOOL) {
                        if (creationModel != null) {
                            creationState = new DragState();
                            creationState.site = creationModel.getSourceModel();
                            creationState.policy = creationModel.getPolicy();
                            if (GefContext.getInstance().getSubViewers() != null && !GefContext.getInstance().getSubViewers().getContents().isEmpty()) {
                                creationState.content = GefContext.getInstance().getSubViewers().getContents().get(0);
                            }
                        }
                        toolStateModel.setRequestedTool(ToolType.SELECTION_TOOL);
                        // The saved content is put back into the sub-viewers after the tool
                        // switch.
                        if (creationModel != null && creationState.content != null && GefContext.getInstance().getSubViewers() != null) {
                            GefContext.getInstance().getSubViewers().getContents().setAll(creationState.content);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the part is a LayoutPart whose target transform DropPolicies accepts for this
     * widget.
     */
    private boolean canDropOn(StyledWidget widget, IVisualPart<?> part) {
        if (part instanceof LayoutPart) {
            return DropPolicies.canDrop(((LayoutPart) part).getTargetTransform(), widget);
        }
        return false;
    }

    /**
     * Resolve all {@link DragOperationHandler}s for the given {@link javafx.scene.Node} in the given {@link org.eclipse.gef.mvc.fx.viewer.IViewer}.
     *
     * @param node  The {@link javafx.scene.Node} to resolve.
     * @param viewer The {@link org.eclipse.gef.mvc.fx.viewer.IViewer} containing the given {@link javafx.scene.Node}
     *               .
     * @return The {@link java.util.Collection} containing the resolved handlers.
     */
    protected Collection<? extends DragOperationHandler> resolveHandlers(Node node, IViewer viewer) {
        // A null viewer is looked up from the node; if none is found, the result is an empty list.
        if (viewer == null) {
            viewer = PartUtils.retrieveViewer(getDomain(), node);
        }
        if (viewer != null) {
            return this.getHandlerResolver().resolve(this, node, viewer, DragOperationHandler.handlerClass);
        }
        return Collections.emptyList();
    }

    @Override
    protected List<IHandler> getHandlers() {
        // Uses the node recorded by the last viewerOf call, so the result follows the most recent
        // drag event.
        if (targetNode != null) {
            IViewer viewer = PartUtils.retrieveViewer(getDomain(), targetNode);
            if (viewer != null) {
                return new ArrayList<IHandler>(resolveHandlers(targetNode, viewer));
            }
        }
        return Collections.emptyList();
    }

    /**
     * Set by viewerOf on each drag event and read by getHandlers.
     */
    private Node targetNode;
    /**
     * Last over or entered event; it is null outside a drag or after a release, cancel or exit.
     */
    private MouseDragEvent dragEvent2;

    /**
     * Non-null only between a switch to the selection tool and the end or cancel of the drag.
     */
    private DragState creationState;
}
