package com.synezo.evc.gef.documentation;

import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;

/**
 * Where a documentation image is taken from: the node that draws a canvas or one of its
 * elements.
 */
public interface SnapshotSource {

    /**
     * The node that draws the element (the canvas itself or one of its elements); null while no
     * viewer draws it.
     */
    Node getVisual(Object element);

    /**
     * The node's image taken with the parameters.
     */
    default Image snapshot(Node visual, SnapshotParameters parameters) {
        return visual.snapshot(parameters, null);
    }
}
