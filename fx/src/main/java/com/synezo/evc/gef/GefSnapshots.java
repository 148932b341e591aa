package com.synezo.evc.gef;

import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;

/**
 * Renders JavaFX nodes into images.
 */
public class GefSnapshots {

    private GefSnapshots() {
    }

    /**
     * An image of the node at its own bounds (after its transforms), drawn with the given
     * parameters (fill, viewport, camera). Must be called on the JavaFX thread.
     */
    public static WritableImage snapshot(Node node, SnapshotParameters params) {
        return node.snapshot(params, null);
    }
}
