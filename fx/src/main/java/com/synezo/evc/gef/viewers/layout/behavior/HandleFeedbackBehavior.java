/*
 * Builds path-handle feedback from the PartSelectionModel adapter of the host's viewer. For each
 * selected handle, two EdgeLineFeedback parts are created through the injector, stored in the
 * feedback map under a one-handle set and anchored on that handle. Later calls reuse the stored
 * lines, so each handle gets its pair only once and is only refreshed after that.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.EdgeLineFeedback;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;

/**
 * Feedback of the selected path handles: for each one, the lines from its segment's origin to
 * the segment's start and end points.
 */
public class HandleFeedbackBehavior extends AbstractBehavior {

    @Inject
    private Injector injector;

    /**
     * Adds the lines of every selected handle that has none yet and refreshes them all.
     */
    public void updateFeedback() {
        PartSelectionModel model = getHost().getViewer().getAdapter(PartSelectionModel.class);
        if (model == null) {
            return;
        }
        for (PenHandlePart handle : model.getSelectedParts()) {
            // The key is the singleton set of the handle, so the same handle finds the same stored
            // pair on every call.
            List<IFeedbackPart<? extends Node>> feedback = getFeedbackPerTargetSet().get(toSet(Collections.singletonList(handle)));
            if (feedback == null) {
                // The first line goes to the segment's start point, the second to its end point.
                feedback = Arrays.asList(createLine(handle, true), createLine(handle, false));
                getFeedbackPerTargetSet().put(toSet(Collections.singletonList(handle)), feedback);
                addAnchoreds(Collections.singletonList(handle), feedback);
            }
            for (IFeedbackPart<? extends Node> line : feedback) {
                line.refreshVisual();
            }
        }
    }

    @Override
    public void clearFeedback() {
        super.clearFeedback();
    }

    /**
     * Each line gets the handle's owner part and segment index; toStartPoint picks which end of
     * the segment it is drawn to.
     */
    private EdgeLineFeedback createLine(PenHandlePart handle, boolean toStartPoint) {
        EdgeLineFeedback line = injector.getInstance(EdgeLineFeedback.class);
        line.setSourcePart(handle.getOwnerPart());
        line.setSegmentIndex(handle.getIndex());
        line.setUseStartPoint(toStartPoint);
        return line;
    }
}
