/*
 * Shows creation feedback on the host part without selection handles. addHostFeedback attaches
 * feedback to whatever part getHostPart returns, which is the host unless a subclass overrides it.
 * The feedback parts come from the factory registered on the viewer under
 * CREATION_FEEDBACK_PART_FACTORY_KEY.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class CreationFeedbackBehavior extends AbstractBehavior {
    public static final String CREATION_FEEDBACK_PART_FACTORY_KEY = "CREATION_MODEL_FEEDBACK_PART_FACTORY";

    @Override
    protected void addHandles(IVisualPart<? extends Node> host) {
        // Creation feedback shows no handles.
    }

    protected void addHostFeedback() {
        addFeedback(getHostPart());
    }

    protected IVisualPart<?> getHostPart() {
        return getHost();
    }

    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return getFeedbackPartFactory(viewer, CREATION_FEEDBACK_PART_FACTORY_KEY);
    }
}
