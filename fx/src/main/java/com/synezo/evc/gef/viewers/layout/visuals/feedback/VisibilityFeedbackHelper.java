/*
 * Hides a feedback visual when the given bounds fall outside any enclosing container. It walks up
 * one container at a time until it reaches a canvas or runs out of containers, and then shows the
 * visual.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public interface VisibilityFeedbackHelper {

    default void updateVisibility(IContentPart<?> part, Rectangle bounds, javafx.scene.Node visual) {
        // A null part leaves the visual's visibility unchanged.
        if (part == null) {
            return;
        }

        ContainerPart container = LayoutPartUtils.findParentContainer(part);

        if (container == null || container instanceof CanvasPart) {
            visual.setVisible(true);
            return;
        }

        List<ContainerPart> parts = new ArrayList<>();
        parts.add(container);

        Rectangle containerBounds = GeometryUtils.getUnionBounds(parts).getBounds();

        // Recurses with the container as the part. For example, an item in container A inside a
        // canvas is shown if its bounds touch A, because A's parent is the canvas.
        if (containerBounds.touches(bounds)) {
            updateVisibility(container, bounds, visual);
        } else {
            visual.setVisible(false);
        }
    }
}
