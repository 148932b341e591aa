/*
 * Shows range feedback while parts are resized: two line visuals and, unless the viewer is a
 * ScenarioViewer, four dimension handles. The first updateHorizontalBounds or updateVerticalBounds
 * call for the current targets creates the feedback, stores it under an identity set of the
 * targets, and anchors it when the targets have a root. Each update sets DragBounds ranges on the
 * visuals and refreshes every part registered for the targets. resetFeedback clears the feedback
 * and the added flag, so the next update builds it again.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.handlers.DragSession;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.DimensionLineFeedbackVisual;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.LineFeedbackVisual;
import com.synezo.evc.gef.viewers.scenarios.ScenarioViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ResizeBehavior extends FeedbackBehavior {

    /**
     * Line visuals for the two edges; their ranges are set only in updateHorizontalBounds.
     */
    private LineFeedbackVisual leftPart;
    private LineFeedbackVisual rightPart;
    /**
     * The four handles share one geometry provider over the union bounds of the targets.
     */
    private DimensionLineFeedbackVisual bottomHandle;
    private DimensionLineFeedbackVisual leftHandle;
    private DimensionLineFeedbackVisual topHandle;
    private DimensionLineFeedbackVisual rightHandle;

    @Inject
    private Injector injector;

    @Override
    protected void addFeedback(List<? extends IVisualPart<? extends Node>> targets) {
        this.leftPart = injector.getInstance(LineFeedbackVisual.class);
        this.rightPart = injector.getInstance(LineFeedbackVisual.class);

        // The provider recomputes the union bounds each time it is asked, so handles see the
        // targets' current bounds rather than those at creation.
        Provider unionGeometryProvider = () -> {
            return GeometryUtils.getUnionBounds(targets);
        };
        this.leftHandle = injector.getInstance(DimensionLineFeedbackVisual.class);
        this.rightHandle = injector.getInstance(DimensionLineFeedbackVisual.class);
        this.topHandle = injector.getInstance(DimensionLineFeedbackVisual.class);
        this.bottomHandle = injector.getInstance(DimensionLineFeedbackVisual.class);

        leftHandle.setGeometryProvider(unionGeometryProvider);
        rightHandle.setGeometryProvider(unionGeometryProvider);
        topHandle.setGeometryProvider(unionGeometryProvider);
        bottomHandle.setGeometryProvider(unionGeometryProvider);

        // An identity set keys the map by object reference; the update methods rebuild the same
        // kind of set to find this entry again.
        Set<IVisualPart<? extends Node>> targetsSet = FxStyleUtils.toIdentitySet(targets);
        List<IFeedbackPart<? extends Node>> newList = new ArrayList<>(Arrays.asList(leftPart, rightPart));
        // In a ScenarioViewer the handles are still created and later given ranges, but they are
        // not registered or anchored, so they are never refreshed or shown.
        if (!(getAdaptable().getViewer() instanceof ScenarioViewer)) {
            newList.addAll(Arrays.asList(bottomHandle, leftHandle, topHandle, rightHandle));
        }
        getFeedbackPerTargetSet().put(targetsSet, newList);
        // Anchoring needs the first target to be attached to a root; otherwise the feedback is
        // only recorded in the map.
        if (targets.size() > 0 && targets.iterator().next().getRoot() != null) {
            addAnchoreds(targets, newList);
        }
    }

    @Override
    protected void removeFeedback(Collection<? extends IVisualPart<? extends Node>> targets) {
        // A null or empty collection removes nothing.
        if (targets == null || targets.isEmpty()) {
            return;
        }
        Set<IVisualPart<? extends Node>> targetsSet;
        // A Set is used as the key as it is; any other collection is converted to an identity set
        // first.
        if (targets instanceof Set) {
            targetsSet = (Set<IVisualPart<? extends Node>>) targets;
        } else {
            targetsSet = FxStyleUtils.toIdentitySet(targets);
        }
        removeFeedback(targetsSet);
    }

    @Override
    protected void removeAnchoreds(
            Collection<? extends IVisualPart<? extends Node>> targets,
            List<? extends IVisualPart<? extends Node>> feedback) {
        // Without feedback there is nothing to detach or remove.
        if (feedback == null || feedback.isEmpty()) {
            return;
        }

        // Detach feedback from targets
        for (IVisualPart<? extends Node> part : feedback) {
            for (IVisualPart<? extends Node> target : targets) {
                // Each feedback part is detached from every target in turn.
                part.detachFromAnchorage(target);
            }
        }

        // Remove feedback from the root part
        IRootPart<? extends Node> root = getAdaptable().getRoot();
        // Children are removed only if every feedback part is still a child of the root; if any
        // one is missing, none are removed.
        if (root.getChildrenUnmodifiable().containsAll(feedback)) {
            root.removeChildren(feedback);
        }
    }

    public void updateHorizontalBounds(
            DragSession.DragBounds leftPartBounds,
            DragSession.DragBounds leftHandlePosBounds,
            DragSession.DragBounds rightPartBounds,
            DragSession.DragBounds rightHandlePosBounds
    ) {
        // Without targets nothing is created or updated.
        if (targets == null || targets.isEmpty()) return;

        // The first call creates and registers the feedback; later calls reuse it until
        // resetFeedback clears the flag.
        if (!feedbackAdded) {
            addFeedback(targets);
            feedbackAdded = true;
        }

        // Sets the two edge lines and the left and right handles; top and bottom keep their
        // previous ranges.
        this.leftPart.setRange(leftPartBounds);
        this.rightPart.setRange(rightPartBounds);
        this.leftHandle.setRange(leftHandlePosBounds);
        this.rightHandle.setRange(rightHandlePosBounds);
        // The lookup finds the entry only when the targets are the same objects they were when the
        // feedback was added.
        List<IFeedbackPart<? extends Node>> parts = getFeedbackPerTargetSet().get(FxStyleUtils.toIdentitySet(targets));
        if (parts != null) {
            for (IFeedbackPart<? extends Node> part : parts) {
                part.refreshVisual();
            }
        }
    }

    public void updateVerticalBounds(
            DragSession.DragBounds leftHandlePosBounds,
            DragSession.DragBounds rightHandlePosBounds,
            DragSession.DragBounds topHandlePosBounds,
            DragSession.DragBounds bottomHandlePosBounds
    ) {
        if (targets == null || targets.isEmpty()) return;

        if (!feedbackAdded) {
            addFeedback(targets);
            feedbackAdded = true;
        }

        // Sets all four handles; the edge lines keep the ranges from the last horizontal update.
        this.leftHandle.setRange(leftHandlePosBounds);
        this.rightHandle.setRange(rightHandlePosBounds);
        this.topHandle.setRange(topHandlePosBounds);
        this.bottomHandle.setRange(bottomHandlePosBounds);
        List<IFeedbackPart<? extends Node>> parts = getFeedbackPerTargetSet().get(FxStyleUtils.toIdentitySet(targets));
        if (parts != null) {
            for (IFeedbackPart<? extends Node> part : parts) {
                part.refreshVisual();
            }
        }
    }

    @Override
    public void resetFeedback() {
        // Clears only when the flag is set and the targets still have feedback; otherwise the flag
        // is left unchanged.
        if (feedbackAdded && hasFeedback(targets)) {
            feedbackAdded = false;
            clearFeedback();
        }
    }
}
