package com.synezo.evc.gef.viewers.layout.visuals.feedback.translate;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Creates the feedback of an element being created in a layout viewer: one part for each target
 * that follows the target while it is placed, turned with the target when it is a user widget.
 */
public class CreationFeedbackPartFactory implements IFeedbackPartFactory {

    @Inject
    private Injector injector;

    @Override
    public List<IFeedbackPart<? extends Node>> createFeedbackParts(List<? extends IVisualPart<? extends Node>> targets,
            Map<Object, Object> contextMap) {
        List<IFeedbackPart<? extends Node>> parts = new ArrayList<>();
        for (IVisualPart<? extends Node> target : targets) {
            if (target instanceof LayoutPart) {
                TranslateFeedbackPart part = createFeedbackPart();
                part.setPart((LayoutPart<?>) target);
                parts.add(part);
            }
        }
        return parts;
    }

    protected TranslateFeedbackPart createFeedbackPart() {
        return injector.getInstance(UserWidgetFeedbackPart.class);
    }
}
