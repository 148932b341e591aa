package com.synezo.evc.gef.viewers.layout.visuals.feedback.translate;

import com.google.inject.Inject;
import com.google.inject.Injector;

/**
 * Creates the feedback of an element being created in a scenario viewer: a plain part that
 * follows each target while it is placed.
 */
public class CreationModelFeedbackPartFactory extends CreationFeedbackPartFactory {

    @Inject
    private Injector injector;

    @Override
    protected TranslateFeedbackPart createFeedbackPart() {
        return injector.getInstance(TranslateFeedbackPart.class);
    }
}
