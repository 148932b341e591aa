/*
 * Shows a dot where a new connection would attach while a part is hovered with the connection
 * tool. ConnectionModel reports hover changes to hoverListener, which creates the DotFeedbackPart
 * on demand and moves it, or removes it when no part is given. Switching away from the connection
 * tool also removes the dot. The feedback factory stores the created part in a field, which is how
 * the listener reaches it after addFeedback. Listeners are attached in doActivate and detached in
 * doDeactivate.
 */
package com.synezo.evc.gef.viewers.scenarios.behaviors;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.scenarios.models.ConnectionModel;
import com.synezo.evc.gef.viewers.scenarios.parts.feedback.DotFeedbackPart;

import java.util.Arrays;
import java.util.function.BiConsumer;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ConnectionSourceFeedbackBehavior extends AbstractBehavior {

    @Inject
    Injector injector;

    //////////////////////////////////////* FEEDBACK PART *//////////////////////////////////////
    protected DotFeedbackPart feedbackPart;

    //////////////////////////////////////* LISTENERS *//////////////////////////////////////
    protected BiConsumer<LayoutPart<?>, Point> hoverListener = (part, position) -> {
        // A null part removes the dot; any other part shows it and moves it.
        if (part != null) {
            if (feedbackPart == null) {
                addFeedback(getAdaptable());
            }
            // The position arrives in scene coordinates and is converted into the space of the
            // dot's parent before centering.
            Point pos = NodeUtils.sceneToLocal(feedbackPart.getVisual().getParent(), position);
            feedbackPart.setCenter(pos);
        } else {
            if (feedbackPart != null) {
                removeFeedback(getAdaptable());
            }
        }
    };

    protected ChangeListener<ToolType> toolModeListener = (obs, oldTool, newTool) -> {
        if (feedbackPart != null) {
            // Only a change to some other tool hides the dot, and a later hover shows it again.
            if (!newTool.equals(ToolType.CONNECTION_TOOL)) {
                removeFeedback(getAdaptable());
            }
        }
    };

    /**
     * Factory to create DotFeedbackPart.
     */
    @Override
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return (targetParts, context) -> {
            // Each call creates a new dot and replaces the field.
            feedbackPart = injector.getInstance(DotFeedbackPart.class);
            return Arrays.asList(feedbackPart);
        };
    }

    //////////////////////////////////////* FEEDBACK REMOVAL */////////////////////////////////////
    @Override
    protected void removeFeedback(IVisualPart<? extends Node> part) {
        // The field is nulled first, so the next hover creates a fresh dot.
        feedbackPart = null;
        super.removeFeedback(part);
    }

    //////////////////////////////////////* BASE METHODS OVERRIDED */////////////////////////////////////
    @Override
    protected void doActivate() {
        super.doActivate();
        // Either model may be absent from the viewer, in which case that listener is simply not
        // attached.
        ConnectionModel model = getAdaptable().getViewer().getAdapter(ConnectionModel.class);
        if (model != null) {
            model.addSourceListener(hoverListener);
        }
        
        ToolStateModel toolModel = getAdaptable().getViewer().getAdapter(ToolStateModel.class);
        if (toolModel != null) {
            toolModel.requestedToolProperty().addListener(toolModeListener);
        }
    }

    @Override
    protected void doDeactivate() {
        ConnectionModel model = getAdaptable().getViewer().getAdapter(ConnectionModel.class);
        if (model != null) {
            model.removeSourceListener(hoverListener);
        }
        ToolStateModel toolModel = getAdaptable().getViewer().getAdapter(ToolStateModel.class);
        if (toolModel != null) {
            toolModel.requestedToolProperty().removeListener(toolModeListener);
        }
        // The listeners are detached before the superclass deactivates.
        super.doDeactivate();
    }

}
