package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.viewers.layout.visuals.feedback.DashedBorderFeedback;

import java.util.List;

/**
 * The outline of the area dragged with the zoom or slice tool: a solid border around it.
 */
public class OutlineFeedbackBehavior extends AnchoredFeedbackBehavior {

    @Override
    protected List<Double> getDashPattern() {
        return DashedBorderFeedback.SOLID_PATTERN;
    }
}
