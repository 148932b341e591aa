/*
 * Stacks notification rows from the bottom, in insertion order, so the oldest row sits at the top.
 * Entering the area with the mouse cancels every row's auto-close timer. Leaving it restarts them,
 * unless the manager has paused the container.
 */
package com.synezo.evc.gui.main.editor.notifications;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

public class NotificationContainer extends VBox {

    /**
     * Set while the manager keeps one notification in focus; it stops mouse-exit from restarting
     * the timers.
     */
    private boolean paused = false;

    public NotificationContainer() {
        super();
        setSpacing(9);
        setPadding(new Insets(0, 0, 13, 0));
        setFillWidth(false);
        setAlignment(Pos.BOTTOM_CENTER);
        // Empty space in the box lets mouse events through to the content behind it.
        setPickOnBounds(false);

        setOnMouseEntered(event -> getNotifications().forEach(JPNotification::cancelTimer));
        setOnMouseExited(event -> {
            if (!paused) {
                getNotifications().forEach(JPNotification::scheduleAutoClose);
            }
        });
    }

    public void addNotification(JPNotification notification) {
        // The dialog a notification's link opens shows it again while it still fades out here
        if (!getChildren().contains(notification)) {
            getChildren().add(notification);
        }
    }

    public void removeNotification(JPNotification notification) {
        getChildren().remove(notification);
    }

    // Returns the oldest notifications beyond the given count that are not already closing
    public List<JPNotification> getOverflowNotifications(int inclusive) {
        // With five rows and a count of three, this takes children 0 and 1. Held rows are dropped
        // from that slice and not replaced, so fewer rows may come back. The cast assumes every
        // child is a JPNotification.
        if (getChildren().size() > inclusive) {
            return getChildren()
                .subList(0, getChildren().size() - inclusive)
                .stream().map(JPNotification.class::cast)
                .filter(n -> !n.isHeld())
                .collect(Collectors.toList());
        }

        return Collections.emptyList();
    }

    public List<JPNotification> getNotifications() {
        return getChildren().stream().filter(node -> node instanceof JPNotification).map(JPNotification.class::cast).collect(Collectors.toList());
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
