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
 * Hands the pointer's moves with no button held to the MouseEventHandlers of the part under it
 * that serve the current tool, to their event and then their hover callback. Presses, drags and
 * releases are the click and drag handlers' (a creation's start point is its press point).
 */
public class SnapDragGesture extends AbstractGesture {

    private final Map<Scene, EventHandler<MouseEvent>> sceneFilters = new IdentityHashMap<>();

    @Override
    protected void attachToScene(Scene scene) {
        EventHandler<MouseEvent> filter = event -> {
            if (GefContext.isBusy() || !(event.getTarget() instanceof Node)
                    || !event.getEventType().equals(MouseEvent.MOUSE_MOVED)) {
                return;
            }
            Node target = (Node) event.getTarget();
            IViewer viewer = PartUtils.retrieveViewer(getDomain(), target);
            if (viewer != null) {
                notifyMouse(viewer, event, target);
            }
        };
        scene.addEventFilter(MouseEvent.ANY, filter);
        sceneFilters.put(scene, filter);
    }

    @Override
    protected void detachFromScene(Scene scene) {
        scene.removeEventFilter(MouseEvent.ANY, sceneFilters.remove(scene));
    }

    protected void notifyMouse(IViewer viewer, MouseEvent event, Node target) {
        Collection<? extends MouseEventHandler> handlers = getHandlerResolver().resolve(this, target, viewer, MouseEventHandler.class);
        getDomain().openExecutionTransaction(this);
        for (MouseEventHandler handler : handlers) {
            handler.handleMouseEvent(event);
            handler.handleMouseHover(event);
        }
        getDomain().closeExecutionTransaction(this);
    }
}
