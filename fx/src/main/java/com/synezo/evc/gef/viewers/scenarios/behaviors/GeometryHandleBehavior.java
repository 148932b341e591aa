package com.synezo.evc.gef.viewers.scenarios.behaviors;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.transform.Transform;

import org.eclipse.gef.fx.listeners.VisualChangeListener;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Keeps the handles anchored on its host on the host's geometry: when the host's visual is resized
 * or moved, each of its handle parts refreshes its visual.
 */
public class GeometryHandleBehavior extends AbstractBehavior {

    private VisualChangeListener geometryListener = new VisualChangeListener() {
        @Override
        protected void boundsInLocalChanged(Bounds oldBounds, Bounds newBounds) {
            refreshHandles();
        }

        @Override
        protected void localToParentTransformChanged(Node visual, Transform oldTransform, Transform newTransform) {
            refreshHandles();
        }
    };

    private void refreshHandles() {
        getHost().getAnchoredsUnmodifiable().stream()
                .filter(anchored -> anchored instanceof IHandlePart)
                .forEach(IVisualPart::refreshVisual);
    }

    @Override
    protected void doActivate() {
        // Transforms are watched up to the canvas content, the space the handles are placed in.
        geometryListener.register(getHost().getVisual(),
                ((LayoutViewer) getHost().getViewer()).getCanvas().getContentGroup());
    }

    @Override
    protected void doDeactivate() {
        geometryListener.unregister();
    }
}
