package com.synezo.evc.gef.viewers.layout.parts;

import javafx.scene.Node;
import javafx.scene.transform.Affine;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Interface that part can implement in order to be easily transformed
 */
public interface TransformablePart<V extends Node> extends IContentPart<V> {

    /**
     * Returns the transform of the part
     */
    Affine getModelTransform();

    /**
     * Returns the transform of the visual that {@link #applyTransform(Affine)} sets
     */
    Affine getVisualTransform();

    /**
     * Applies a transform to the current part
     *
     * @param transform the transform to apply
     */
    default void applyTransform(Affine transform) {
        // Copies the values into the existing target Affine, so observers of that object see the
        // change and the argument is not kept.
        getVisualTransform().setToTransform(transform);
    }
}
