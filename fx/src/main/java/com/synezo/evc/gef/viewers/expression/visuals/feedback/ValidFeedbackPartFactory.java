package com.synezo.evc.gef.viewers.expression.visuals.feedback;

import com.synezo.evc.gef.utils.ColorPalette;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.paint.Color;

import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Outlines each target expression part in the accent colour.
 */
public class ValidFeedbackPartFactory implements IFeedbackPartFactory {

    @Override
    public List<IFeedbackPart<? extends Node>> createFeedbackParts(List<? extends IVisualPart<? extends Node>> targets, Map<Object, Object> contextMap) {
        List<IFeedbackPart<? extends Node>> parts = new ArrayList<>();
        // One outline a target; an empty target list gives no feedback.
        for (IVisualPart<? extends Node> target : targets) {
            parts.add(new OutlineFeedbackPart(getColor()));
        }
        return parts;
    }

    protected Color getColor() {
        return ColorPalette.ACCENT_BLUE;
    }
}
