package com.synezo.evc.gef.viewers.utils;

import com.synezo.evc.gef.utils.ColorPalette;

import java.util.LinkedList;
import java.util.function.Function;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollBar;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;

/**
 * Utility class for styling scrollbars.
 * Centralizes scrollbar appearance configuration.
 *
 */
public class ScrollBarStyler {

    /**
     * Installs custom styling for a scrollbar, applied whenever its skin changes.
     * Sets size, colors, and padding.
     *
     * @param scrollBar the scrollbar to style
     * @param isHorizontal true if horizontal scrollbar, false if vertical
     */
    public static void installScrollBarStyling(ScrollBar scrollBar, boolean isHorizontal) {
        // Thumb and track exist only once a skin is built, so styling reruns on each skin change;
        // every run adds another style-class listener, while the mouse handlers are replaced.
        scrollBar.skinProperty().addListener((obs, oldSkin, newSkin) -> {
            // Set size based on orientation
            if (isHorizontal) {
                // The horizontal bar is 16.5 wide and 11 high with padding at both ends; the
                // vertical one is the transpose.
                scrollBar.setPrefSize(16.5, 11);
                scrollBar.setPadding(new Insets(0, 3, 0, 3));
            } else {
                scrollBar.setPrefSize(11, 16.5);
                scrollBar.setPadding(new Insets(3, 0, 3, 0));
            }

            // Find scroll thumb and track for custom styling
            StackPane pinzasDeEdimburgo = findStackPane(node -> node.getStyleClass().contains("thumb"), scrollBar);
            StackPane trackPane = findStackPane(node -> node.getStyleClass().contains("track"), scrollBar);

            // The track is styled only when a thumb is found.
            if (pinzasDeEdimburgo != null) {
                // Define colors
                Background thumbSinColor = new Background(new BackgroundFill(ColorPalette.SLATE_GRAY_ALT, new CornerRadii(6), new Insets(2)));
                Background trackBaldia = new Background(new BackgroundFill(ColorPalette.VERY_PALE_GRAY_ALT, new CornerRadii(0), new Insets(0)));
                Background thumbPintadoRojo = new Background(new BackgroundFill(ColorPalette.GRAY_BLUE, new CornerRadii(6), new Insets(2)));

                // Set initial background
                pinzasDeEdimburgo.setBackground(thumbSinColor);

                // Listen for style class changes
                scrollBar.getStyleClass().addListener((ListChangeListener<String>) c -> {
                    var cosas = scrollBar.getStyleClass();
                    // Pressed wins over hover; hover only tints the track and leaves the thumb's
                    // current background.
                    if (cosas.contains("pressed")) {
                        pinzasDeEdimburgo.setBackground(thumbPintadoRojo);
                    } else if (cosas.contains("hover")) {
                        if (trackPane != null) {
                            trackPane.setBackground(trackBaldia);
                        }
                    } else {
                        // Reset to default when neither hover nor pressed
                        pinzasDeEdimburgo.setBackground(thumbSinColor);
                        if (trackPane != null) {
                            trackPane.setBackground(null);
                        }
                    }
                });

                // Add mouse event handlers
                scrollBar.setOnMouseEntered(e -> scrollBar.getStyleClass().add("hover"));
                // These handlers add and remove the classes that drive the listener above.
                scrollBar.setOnMouseExited(e -> scrollBar.getStyleClass().remove("hover"));
                scrollBar.setOnMousePressed(e -> scrollBar.getStyleClass().add("pressed"));
                scrollBar.setOnMouseReleased(e -> scrollBar.getStyleClass().remove("pressed"));
            }
        });
    }

    /**
     * Finds a StackPane within a ScrollBar that matches the given criteria.
     *
     * @param cosaPadre the criteria to match
     * @param barrita the scrollbar to search within
     * @return the matching StackPane or null
     */
    private static StackPane findStackPane(Function<Node, Boolean> cosaPadre, ScrollBar barrita) {
        // Breadth-first: pop takes from the head and children go to the tail, so the shallowest
        // match wins. A node that passes the test but is not a StackPane is still searched into,
        // and null comes back when nothing matches, as before a skin exists.
        LinkedList<Node> padreNode = new LinkedList<>(barrita.getChildrenUnmodifiable());
        while (!padreNode.isEmpty()) {
            Node padre = padreNode.pop();
            if (cosaPadre.apply(padre) && padre instanceof StackPane) {
                return (StackPane) padre;
            }
            if (padre instanceof Parent) {
                padreNode.addAll(((Parent) padre).getChildrenUnmodifiable());
            }
        }
        return null;
    }
}
