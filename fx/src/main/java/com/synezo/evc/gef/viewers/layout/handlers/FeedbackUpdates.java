/*
 * Default methods that drive the root's size-label and resize feedback behaviors during a handle
 * drag. setTargetsAndDirection hands them the dragged parts and handle direction, applyBounds
 * pushes the session's guide bounds on each step, and clearBehaviors resets both. Each behavior is
 * fetched from the host's root adapters and skipped when absent.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.viewers.layout.behavior.SizeLabelFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public interface FeedbackUpdates {

    default void clearBehaviors(IVisualPart<?> host) {
        SizeLabelFeedbackBehavior size = host.getRoot().getAdapter(SizeLabelFeedbackBehavior.class);
        if (size != null) {
            size.resetFeedback();
        }
        ResizeBehavior resize = host.getRoot().getAdapter(ResizeBehavior.class);
        if (resize != null) {
            resize.resetFeedback();
        }
    }

    default void setTargetsAndDirection(IVisualPart<?> host, List<IContentPart<? extends Node>> parts, JPSelectionHandlePart.HandleDirections direction) {
        // Inform feedback behavior of selection and handle direction
        SizeLabelFeedbackBehavior size = host.getRoot().getAdapter(SizeLabelFeedbackBehavior.class);
        if (size != null) {
            size.setTargets(parts);
            size.setHandleDirection(direction);
        }
        // Set targets for bounds
        ResizeBehavior resize = host.getRoot().getAdapter(ResizeBehavior.class);
        if (resize != null) {
            resize.setTargets(parts);
        }
    }

    default void applyBounds(IVisualPart<?> host, DragSession session) {
        SizeLabelFeedbackBehavior size = host.getRoot().getAdapter(SizeLabelFeedbackBehavior.class);
        if (size != null) {
            size.resetFeedback();
        }
        ResizeBehavior resize = host.getRoot().getAdapter(ResizeBehavior.class);
        if (resize != null) {
            DragSession.DragBounds[] bounds = session.getGuides();
            // getGuides must return at least four entries, and entries 0 to 3 are passed to
            // updateHorizontalBounds in that order.
            resize.updateHorizontalBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
        }
        // The root may have no viewer, and the viewer may have no DiagramModel adapter; in either
        // case the refresh is skipped.
        if (host.getRoot().getViewer() != null) {
            DiagramModel model = host.getRoot().getViewer().getAdapter(DiagramModel.class);
            if (model != null) {
                model.refresh();
            }
        }
    }

}
