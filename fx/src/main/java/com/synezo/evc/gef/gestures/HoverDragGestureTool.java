/*
 * Forwards plain mouse drag and release events, caught at the scene root of each ExpressionViewer,
 * to the PressReleaseHandlers resolved for the node under the pointer. On each drag event, the
 * handlers for the current node receive handlePress, and those resolved on the previous event but
 * not now receive handleRelease. previousHandlers carries that set from one event to the next. On
 * release, the expression viewer's input handlers get the event, then the last set is released and
 * cleared. Autoexpose follows the viewer under the pointer.
 */
package com.synezo.evc.gef.gestures;

import com.synezo.evc.gef.handlers.InputEventHandler;
import com.synezo.evc.gef.handlers.PressReleaseHandler;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.IHandler;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class HoverDragGestureTool extends AbstractAutoexposeGesture {

    /**
     * Viewer maps to its drag and release filters in that order; deactivate removes them by the
     * indices 0 and 1.
     */
    protected HashMap<IViewer, List<EventHandler<MouseEvent>>> canvasFilters = new HashMap<>();

    @Override
    protected void activate() {
        super.activate();
        for (IViewer viewer : this.getDomain().getViewers().values()) {
            if (viewer instanceof ExpressionViewer && viewer.getCanvas() != null && viewer.getCanvas().getScene() != null) {
                EventHandler<MouseEvent> onDrag = createDraggedHandler();
                EventHandler<MouseEvent> onRelease = createReleasedHandler();
                // Filters on the scene root see drags that start anywhere in the scene, not only
                // those that start on the canvas.
                viewer.getCanvas().getScene().getRoot().addEventFilter(MouseEvent.MOUSE_DRAGGED, onDrag);
                viewer.getCanvas().getScene().getRoot().addEventFilter(MouseEvent.MOUSE_RELEASED, onRelease);
                canvasFilters.put(viewer, Arrays.asList(onDrag, onRelease));
            }
        }
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        // Cleared so that getHandlers returns an empty list once the gesture is inactive.
        this.hoveredNode = null;
        for (Map.Entry<IViewer, List<EventHandler<MouseEvent>>> entry : this.canvasFilters.entrySet()) {
            if (entry.getKey().isActive() && entry.getKey().getCanvas() != null) {
                entry.getKey().getCanvas().getScene().getRoot().removeEventFilter(MouseEvent.MOUSE_DRAGGED, entry.getValue().get(0));
                entry.getKey().getCanvas().getScene().getRoot().removeEventFilter(MouseEvent.MOUSE_RELEASED, entry.getValue().get(1));
            }
        }
        canvasFilters.clear();
    }

    /**
     * @return The viewer containing the hierarchy of the intersected node, if any
     */
    private IViewer viewerOf(MouseEvent event) {
        // During a press-drag, JavaFX keeps the pressed node as the event target, so the node
        // actually under the pointer comes from the pick result.
        hoveredNode = event.getPickResult().getIntersectedNode();
        if (hoveredNode == null) {
            return null;
        }
        return PartUtils.retrieveViewer(getDomain(), hoveredNode);
    }

    /**
     * @return A {@link EventHandler<MouseEvent>} that handles the incoming {@link javafx.scene.input.MouseEvent} while the mouse is being dragged over the canvas
     */
    protected EventHandler<MouseEvent> createDraggedHandler() {
        return event -> {
            IViewer viewer = viewerOf(event);
            // Set even when the value is null, so autoexpose stops when the pointer leaves every
            // viewer.
            autoexposeHelper.setViewer(viewer);
            if (viewer != null) {
                dispatchDrag(hoveredNode, viewer, event);
            }
        };
    }

    /**
     * @return A {@link EventHandler<MouseEvent>} that handles the incoming {@link javafx.scene.input.MouseEvent} while the mouse is released over the canvas
     */
    protected EventHandler<MouseEvent> createReleasedHandler() {
        return event -> {
            IViewer viewer = viewerOf(event);
            if (viewer != null) {
                resetAutoexpose();
                // a press-drag that came over the expression viewer ends there: its input handlers drop the held item
                if (previousHandlers != null && viewer instanceof ExpressionViewer) {
                    getHandlerResolver().resolve(this, hoveredNode, viewer, InputEventHandler.class).forEach(handler -> handler.handleInputEvent(event));
                }
            }
            // The held handlers are released even when the pointer is over no viewer, so no press
            // is left open.
            if (previousHandlers != null) {
                getDomain().openExecutionTransaction(this);
                previousHandlers.forEach(handler -> handler.handleRelease(event));
                getDomain().closeExecutionTransaction(this);
            }
            previousHandlers = null;
        };
    }

    protected void dispatchDrag(Node node, IViewer viewer, MouseEvent event) {
        // Outside an expression viewer nothing happens, and previousHandlers keeps the last set
        // until a release.
        if (!(viewer instanceof ExpressionViewer)) {
            return;
        }
        getDomain().openExecutionTransaction(this);
        final Collection<? extends PressReleaseHandler> handlers = resolveHandlers(node, viewer);
        for (PressReleaseHandler handler : handlers) {
            // handlePress is sent on every drag event, not only on the first, as long as the
            // handler still resolves.
            handler.handlePress(event);
        }
        // Handlers that no longer resolve are released: previous {A, B} and current {B, C} release
        // A, while B and C were pressed above.
        if (previousHandlers != null) {
            previousHandlers
                    .stream()
                    .filter((handler) -> !handlers.contains(handler))
                    .forEach((handler) -> handler.handleRelease(event));
        }
        previousHandlers = handlers;

        // Autoexpose runs inside the same transaction as the press and release calls.
        if (autoexposeHelper != null && viewer instanceof ExpressionViewer) {
            handleMouse(event);
        }
        getDomain().closeExecutionTransaction(this);
    }

    /**
     * Resolve all {@link PressReleaseHandler}s for the given {@link javafx.scene.Node} in the given {@link org.eclipse.gef.mvc.fx.viewer.IViewer}.
     *
     * @param node  The {@link javafx.scene.Node} to resolve.
     * @param viewer The {@link org.eclipse.gef.mvc.fx.viewer.IViewer} containing the given {@link javafx.scene.Node}
     *               .
     * @return The {@link java.util.Collection} containing the resolved handlers.
     */
    protected Collection<? extends PressReleaseHandler> resolveHandlers(Node node, IViewer viewer) {
        if (viewer == null) {
            viewer = PartUtils.retrieveViewer(getDomain(), node);
        }
        if (viewer != null) {
            return this.getHandlerResolver().resolve(this, node, viewer, PressReleaseHandler.class);
        }
        return Collections.emptyList();
    }

    @Override
    protected List<IHandler> getHandlers() {
        // Uses the node picked by the last viewerOf call, so the result follows the pointer's
        // latest position.
        if (hoveredNode != null) {
            IViewer viewer = PartUtils.retrieveViewer(getDomain(), hoveredNode);
            if (viewer != null) {
                return new ArrayList<IHandler>(resolveHandlers(hoveredNode, viewer));
            }
        }
        return Collections.emptyList();
    }

    private Node hoveredNode;
    private Collection<? extends PressReleaseHandler> previousHandlers;
}
