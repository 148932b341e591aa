package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.viewers.layout.visuals.feedback.DashedBorderFeedback;

import java.util.List;

/**
 * The marquee of a selection drag: a dashed border around the dragged area.
 */
public class DefaultFeedbackBehavior extends AnchoredFeedbackBehavior {

    @Override
    protected List<Double> getDashPattern() {
        return DashedBorderFeedback.DASH_PATTERN;
    }
}
