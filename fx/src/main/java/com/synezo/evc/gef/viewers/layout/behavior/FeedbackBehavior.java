package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.List;
import java.util.Set;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Feedback for the targets of one interaction. The targets are handed in when the interaction
 * starts; the feedback is added on the first update, refreshed on every update and removed on
 * reset.
 */
public class FeedbackBehavior extends AbstractBehavior {

    protected List<? extends IVisualPart<? extends Node>> targets;

    /**
     * Set once the feedback of the current targets has been added, so it is added only once.
     */
    protected boolean feedbackAdded = false;

    /**
     * Feedback of the previous targets is removed first.
     */
    public void setTargets(List<? extends IVisualPart<? extends Node>> targets) {
        resetFeedback();
        this.targets = targets;
    }

    public void updateFeedback() {
        if (targets == null || targets.isEmpty()) {
            return;
        }
        if (!feedbackAdded) {
            addFeedback(targets);
            feedbackAdded = true;
        }
        List<IFeedbackPart<? extends Node>> feedback = getFeedbackPerTargetSet().get(FxStyleUtils.toIdentitySet(targets));
        if (feedback != null) {
            for (IFeedbackPart<? extends Node> feedbackPart : feedback) {
                feedbackPart.refreshVisual();
            }
        }
    }

    public void resetFeedback() {
        if (feedbackAdded && targets != null) {
            removeFeedback(FxStyleUtils.toIdentitySet(targets));
        }
        feedbackAdded = false;
    }

    /**
     * Removes the feedback stored under the target set, detaches it from the targets and disposes
     * it.
     */
    protected void removeFeedback(Set<? extends IVisualPart<? extends Node>> targetSet) {
        List<IFeedbackPart<? extends Node>> feedback = getFeedbackPerTargetSet().remove(targetSet);
        if (feedback == null || feedback.isEmpty()) {
            return;
        }
        removeAnchoreds(targetSet, feedback);
        for (IFeedbackPart<? extends Node> feedbackPart : feedback) {
            feedbackPart.dispose();
        }
    }
}
