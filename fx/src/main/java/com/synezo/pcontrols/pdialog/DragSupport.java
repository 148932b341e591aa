/*
 * Moves an undecorated stage when the user drags on chosen nodes. createDragHandler builds one
 * DragHandler for a stage and registers it for press, drag and release on a parent and its
 * descendants. A press records the offset from the pointer to the stage origin, each drag
 * repositions the stage by that offset and reports the pointer, and a release ends the gesture. A
 * resize handler can switch the drag handler off while resizing, and detach makes it ignore every
 * event.
 */
package com.synezo.pcontrols.pdialog;

import java.util.function.BiConsumer;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Control;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class DragSupport {

    public static class DragHandler implements EventHandler<MouseEvent> {

        private Stage stage;

        private double offsetX;

        private double offsetY;

        private boolean enabled = true;

        private boolean dragging = false;

        private BiConsumer<Stage, Point2D> onDrag;

        private BiConsumer<Stage, Point2D> onRelease;

        public DragHandler(Stage stage) {
            this.stage = stage;
            this.onDrag = (s, p) -> {};
            this.onRelease = (s, p) -> {};
        }

        public void detach() {
            this.stage = null;
        }

        @Override
        public void handle(MouseEvent event) {
            // A disabled or detached handler returns before consuming, so the event still reaches
            // other handlers.
            if (!enabled || stage == null) {
                return;
            }
            EventType<? extends MouseEvent> eventType = event.getEventType();
            if (MouseEvent.MOUSE_PRESSED.equals(eventType)) {
                // Example: stage x 100 and a press at screen x 130 give offset -30; a drag to
                // screen x 200 then puts the stage at 170, so the grabbed point stays under the
                // pointer.
                offsetX = stage.getX() - event.getScreenX();
                offsetY = stage.getY() - event.getScreenY();
                dragging = true;
            } else if (MouseEvent.MOUSE_DRAGGED.equals(eventType) && dragging) {
                stage.setX(event.getScreenX() + offsetX);
                stage.setY(event.getScreenY() + offsetY);
                onDrag.accept(stage, new Point2D(event.getScreenX(), event.getScreenY()));
            } else if (MouseEvent.MOUSE_RELEASED.equals(eventType) && dragging) {
                dragging = false;
                onRelease.accept(stage, new Point2D(event.getScreenX(), event.getScreenY()));
            }
            // Every event that gets here is consumed; the same handler sits on each node down the
            // tree, so this stops it firing again on the ancestors as the event bubbles.
            event.consume();
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * A null callback is ignored, keeping the no-op or the earlier one.
         */
        public void setOnDrag(BiConsumer<Stage, Point2D> onDrag) {
            if (onDrag != null) {
                this.onDrag = onDrag;
            }
        }

        public void setOnRelease(BiConsumer<Stage, Point2D> onRelease) {
            if (onRelease != null) {
                this.onRelease = onRelease;
            }
        }
    }

    /**
     * Utility method to make a stage draggable by a given parent
     * (the scene root when no parent is given).
     */
    public static DragHandler createDragHandler(Stage stage, Parent parent) {
        // Without a parent the scene root is used.
        final Parent node = parent != null ? parent : stage.getScene().getRoot();
        final DragHandler dragHandler = new DragHandler(stage);
        DragSupport.installRecursively(node, dragHandler);
        return dragHandler;
    }

    public static DragHandler createDragHandler(BaseDialog dialog, Parent parent) {
        final Parent node = parent != null ? parent : dialog.getDialogPane();
        return createDragHandler((Stage) dialog.getDialogWindow(), node);
    }

    public static void installRecursively(Node node, EventHandler<MouseEvent> eventHandler) {
        node.addEventHandler(MouseEvent.MOUSE_PRESSED, eventHandler);
        node.addEventHandler(MouseEvent.MOUSE_DRAGGED, eventHandler);
        node.addEventHandler(MouseEvent.MOUSE_RELEASED, eventHandler);
        if (node instanceof Parent) {
            final Parent p = (Parent) node;
            for (final Node child : p.getChildrenUnmodifiable()) {
                // Controls and web views, and everything beneath them, get no handler of their
                // own.
                if (child instanceof Control || child instanceof WebView) {
                    continue;
                }
                installRecursively(child, eventHandler);
            }
        }
    }

}
