package com.synezo.evc.gef.gestures;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.ClickEventHandler;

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
 * Hands each mouse click, the release that ends a press on the same node, to the
 * ClickEventHandlers of the clicked part that serve the current tool. The press itself reaches
 * their click callback through the click and drag gesture.
 */
public class SelectionGesture extends AbstractGesture {

    private final Map<Scene, EventHandler<MouseEvent>> sceneFilters = new IdentityHashMap<>();

    @Override
    protected void attachToScene(Scene scene) {
        EventHandler<MouseEvent> filter = event -> {
            // While the context is busy, clicks are ignored, as the hover gesture ignores moves.
            if (GefContext.isBusy() || !(event.getTarget() instanceof Node)) {
                return;
            }
            Node target = (Node) event.getTarget();
            IViewer viewer = PartUtils.retrieveViewer(getDomain(), target);
            if (viewer != null) {
                notifyClick(viewer, event, target);
            }
        };
        scene.addEventFilter(MouseEvent.MOUSE_CLICKED, filter);
        sceneFilters.put(scene, filter);
    }

    @Override
    protected void detachFromScene(Scene scene) {
        scene.removeEventFilter(MouseEvent.MOUSE_CLICKED, sceneFilters.remove(scene));
    }

    protected void notifyClick(IViewer viewer, MouseEvent event, Node target) {
        Collection<? extends ClickEventHandler> handlers = getHandlerResolver().resolve(this, target, viewer, ClickEventHandler.class);
        getDomain().openExecutionTransaction(this);
        for (ClickEventHandler handler : handlers) {
            handler.handleClickEvent(event);
        }
        getDomain().closeExecutionTransaction(this);
    }
}
