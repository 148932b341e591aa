package com.synezo.evc.gef.gestures;

import com.synezo.evc.gef.GefContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import javafx.animation.Animation;
import javafx.animation.PauseTransition;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.gestures.AbstractGesture;
import org.eclipse.gef.mvc.fx.handlers.IOnHoverHandler;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * A gesture that triggers the {@link org.eclipse.gef.mvc.fx.handlers.IOnHoverHandler}'s according to current mouse position.
 */
public class HoverGestureTool extends AbstractGesture {

    /**
     * The {@link javafx.event.EventHandler} filters for {@link javafx.scene.input.MouseEvent}s, per scene.
     */
    private final Map<Scene, EventHandler<MouseEvent>> sceneFilters = new IdentityHashMap<>();
    /**
     * This is the node that last received a hover intent. Moving over it again does not schedule
     * another one.
     */
    private Node lastHovered;

    /**
     * The delay after which mouse hover is triggered when the mouse is not moved (in milliseconds).
     */
    public static final long HOVER_DELAY_MS = 250;
    /**
     * The hover delay is restarted if the mouse moves beyond this threshold (in screen pixels).
     */
    public static final double HOVER_TOLERANCE = 4.0d;
    /**
     * The handler type to use when dispatching hover information.
     */
    public static final Class<IOnHoverHandler> HOVER_HANDLER_TYPE = IOnHoverHandler.class;

    private PauseTransition hoverTimer;

    private Point lastScreenPoint;

    public HoverGestureTool() {
        // getHoverDelay() is called from the constructor, before any subclass fields are
        // initialised. An override should therefore return a value that does not depend on them.
        hoverTimer = new PauseTransition(Duration.millis(this.getHoverDelay()));
        hoverTimer.setOnFinished(event -> onHoverTimeout());
    }


    @Override
    protected void activate() {
        // Each scene gets one hover filter, even when several viewers share it.
        for (IViewer viewer : getDomain().getViewers().values()) {
            Scene scene = viewer.getCanvas().getScene();
            if (scene != null) {
                if (!sceneFilters.containsKey(scene)) {
                    EventHandler<MouseEvent> handler = createHoverHandler();
                    scene.addEventFilter(MouseEvent.ANY, handler);
                    sceneFilters.put(scene, handler);
                }
            }
        }
    }

    @Override
    protected void deactivate() {
        // The keys are copied because entries are removed while iterating. remove() returns the
        // handler that has to be unregistered.
        for (Scene scene : new ArrayList<>(sceneFilters.keySet())) {
            scene.removeEventFilter(MouseEvent.ANY, sceneFilters.remove(scene));
        }
    }

    /**
     * Returns a {@link EventHandler Handler} which is added as a filter for all {@link
     * javafx.scene.input.MouseEvent}s of a {@link javafx.scene.Scene} in order to
     * dispatch hover and hover intent.
     *
     * @return The Handler which is added to all {@link
     * javafx.scene.input.MouseEvent}s.
     */
    protected EventHandler<MouseEvent> createHoverHandler() {
        return new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // While the context is busy, all mouse events are ignored, including the restart
                // check for the hover timer.
                if (GefContext.isBusy()) {
                    return;
                }
                // The movement check runs on every mouse event, drags included, before non-hover
                // events are filtered out.
                cancelHoverIfMoved(event);
                if (!isHoverEvent(event)) {
                    return;
                }
                EventTarget target = event.getTarget();
                if (target instanceof Node) {
                    // retrieve viewer
                    IViewer viewer = PartUtils.retrieveViewer(getDomain(),
                            (Node) target);
                    // notify hover if viewer has been found
                    if (viewer != null) {
                        // A hover intent is scheduled even when no viewer is found. onHoverTimeout
                        // looks up the viewer again.
                        notifyHover(viewer, event, (Node) target);
                    }

                    // schedule hover intent in any case
                    scheduleHover(event, (Node) target);
                }
            }
        };
    }

    @Override
    protected void attachToScene(Scene scene) {
        EventHandler<MouseEvent> handler = createHoverHandler();
        scene.addEventFilter(MouseEvent.ANY, handler);
        sceneFilters.put(scene, handler);
    }

    @Override
    protected void detachFromScene(Scene scene) {
        scene.removeEventFilter(MouseEvent.ANY, sceneFilters.remove(scene));
    }

    /**
     * @return The amount of time with no mouse moves required before hovering triggered, measured in milliseconds.
     * Defaults to {@link #HOVER_DELAY_MS}
     */
    protected long getHoverDelay() {
        return HOVER_DELAY_MS;
    }

    /**
     * @return The maximum size of a region (in screen pixels), that is expected to have the same hover-intent.
     * Defaults to {@link #HOVER_TOLERANCE}
     */
    protected double getHoverTolerance() {
        return HOVER_TOLERANCE;
    }

    /**
     * Checks for hover-relevant mouse events.
     *
     * @param event the current event
     * @return <code>true</code> if it is a hover-relevant event
     */
    protected boolean isHoverEvent(MouseEvent event) {
        // The _TARGET variants are used so enter and exit events bubbling from child nodes are
        // seen by the scene filter.
        return (event.getEventType().equals(MouseEvent.MOUSE_MOVED))
                || (event.getEventType().equals(MouseEvent.MOUSE_ENTERED_TARGET))
                || (event.getEventType().equals(MouseEvent.MOUSE_EXITED_TARGET));
    }

    /**
     * Hover multiple parts of an viewer.
     *
     * @param viewer The viewer that contains the target of this event.
     * @param event  The current mouse event (needs to be a hover-relevant event).
     * @param target The node that is the target of this event.
     */
    protected void notifyHover(IViewer viewer, MouseEvent event, Node target) {
        Collection<? extends IOnHoverHandler> handlers = this.getHandlerResolver().resolve(this, target, viewer, HOVER_HANDLER_TYPE);

        getDomain().openExecutionTransaction(this);

        for (IOnHoverHandler h : handlers) {
            h.hover(event);
        }

        getDomain().closeExecutionTransaction(this);
    }

    /**
     * Called when the hover intent was detected. Clients may override this method to hover the corresponding parts.
     *
     * @param viewer The viewer that contains the hover target.
     * @param target The hovered node.
     */
    protected void notifyHoverIntent(IViewer viewer, Node target) {
        Collection<? extends IOnHoverHandler> handlers = this.getHandlerResolver().resolve(this, target, viewer, HOVER_HANDLER_TYPE);

        getDomain().openExecutionTransaction(this);

        for (IOnHoverHandler h : handlers) {
            h.hoverIntent(target);
        }

        getDomain().closeExecutionTransaction(this);
    }

    private void onHoverTimeout() {
        // pendingHover becomes lastHovered even when busy. The same node then does not schedule
        // another intent until a different node is hovered.
        lastHovered = pendingHover;
        pendingHover = null;
        if (GefContext.isBusy()) {
            return;
        }
        IViewer viewer = PartUtils.retrieveViewer(getDomain(),
                lastHovered);
        if (viewer != null) {
            notifyHoverIntent(viewer, lastHovered);
        }
    }

    private void scheduleHover(MouseEvent event, Node target) {
        // A new node restarts the delay. Returning to the node that already received the intent
        // stops any pending timer.
        if (target != lastHovered) {
            pendingHover = target;
            lastScreenPoint = new Point(event.getScreenX(), event.getScreenY());
            hoverTimer.playFromStart();
        } else {
            hoverTimer.stop();
        }
    }

    /**
     * Restarts the hover delay if the mouse is moved. To restart it the mouse has to move by
     * more than the hover tolerance in screen reference.
     *
     * @param event the current event
     */
    private void cancelHoverIfMoved(MouseEvent event) {
        // lastScreenPoint is always set before the timer is started, so it is never null while the
        // timer is running.
        if ((hoverTimer.getStatus().equals(Animation.Status.RUNNING))) {
            double dx = (lastScreenPoint.x - event.getScreenX());
            double dy = (lastScreenPoint.y - event.getScreenY());
            double tolerance = getHoverTolerance();
            // Each axis is tested separately. With a tolerance of 4, a move of (3, 3) keeps the
            // timer running, but a move of (5, 0) restarts it.
            if ((Math.abs(dx) > tolerance) || (Math.abs(dy) > tolerance)) {
                hoverTimer.playFromStart();
                // The reference point moves to where the timer was restarted, so later tolerance
                // checks measure from there.
                lastScreenPoint.x = (event.getScreenX());
                lastScreenPoint.y = (event.getScreenY());
            }
        }
    }

    private Node pendingHover;
}
