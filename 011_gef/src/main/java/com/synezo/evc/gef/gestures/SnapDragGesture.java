package com.synezo.evc.gef.gestures;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.MouseEventHandler;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.gestures.AbstractGesture;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Hands the pointer's presses, drags and releases to the MouseEventHandlers of the part under it
 * that serve the current tool, and its moves with no button held to their hover callback.
 */
public class SnapDragGesture extends AbstractGesture {

    private final Map<Scene, EventHandler<MouseEvent>> sceneFilters = new IdentityHashMap<>();

    @Override
    protected void attachToScene(Scene scene) {
        EventHandler<MouseEvent> filter = event -> {
            if (GefContext.isBusy() || !(event.getTarget() instanceof Node)) {
                return;
            }
            boolean hover = event.getEventType().equals(MouseEvent.MOUSE_MOVED);
            if (!hover && !event.getEventType().equals(MouseEvent.MOUSE_PRESSED)
                    && !event.getEventType().equals(MouseEvent.MOUSE_DRAGGED)
                    && !event.getEventType().equals(MouseEvent.MOUSE_RELEASED)) {
                return;
            }
            Node target = (Node) event.getTarget();
            IViewer viewer = PartUtils.retrieveViewer(getDomain(), target);
            if (viewer != null) {
                notifyMouse(viewer, event, target, hover);
            }
        };
        scene.addEventFilter(MouseEvent.ANY, filter);
        sceneFilters.put(scene, filter);
    }

    @Override
    protected void detachFromScene(Scene scene) {
        scene.removeEventFilter(MouseEvent.ANY, sceneFilters.remove(scene));
    }

    protected void notifyMouse(IViewer viewer, MouseEvent event, Node target, boolean hover) {
        Collection<? extends MouseEventHandler> handlers = getHandlerResolver().resolve(this, target, viewer, MouseEventHandler.class);
        getDomain().openExecutionTransaction(this);
        for (MouseEventHandler handler : handlers) {
            if (hover) {
                handler.handleMouseHover(event);
            } else {
                handler.handleMouseEvent(event);
            }
        }
        getDomain().closeExecutionTransaction(this);
    }
}
