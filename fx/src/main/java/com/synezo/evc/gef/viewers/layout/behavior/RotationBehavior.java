/*
 * Shows the rotation angle as a degree readout next to a point during a rotation. The first
 * setRotation call for the current targets creates one AngleFeedbackPart, registers it under an
 * identity set of the targets and anchors it to them. Each call then brings the angle into 0 to
 * below 360, passes it with the position to the part, and refreshes the registered parts.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.feedback.ReadoutBox;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AnchorageFeedbackPart;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class RotationBehavior extends FeedbackBehavior {
    private AngleFeedbackPart angleFeedbackPart;

    @Inject
    private Injector injector;

    public static class AngleFeedbackPart extends AnchorageFeedbackPart<ReadoutBox> {
        /**
         * The readout is drawn relative to this point; doCreateVisual starts it at the origin.
         */
        Point position;

        public AngleFeedbackPart() {
        }

        public void setAngle(double angle, Point position) {
            // The int cast truncates, so 45.9 degrees shows as 45.
            getVisual().setValues((int) angle);
            this.position = position;
        }

        @Override
        protected ReadoutBox doCreateVisual() {
            this.position = new Point();
            ReadoutBox readoutHelper = new ReadoutBox("", "", false);
            readoutHelper.setValues(0);
            // The readout has empty titles and a degree sign after the value.
            readoutHelper.setExtras("°");
            return readoutHelper;
        }

        @Override
        protected void doRefreshVisual(ReadoutBox readoutHelper) {
            // The readout sits 20 to the right of and 13 below the given point.
            readoutHelper.setTranslateX(position.x + 20);
            readoutHelper.setTranslateY(position.y + 13);
        }
    }

    @Override
    protected void doActivate() {
        super.doActivate();
    }

    public void setRotation(double angle, Point position) {
        // The feedback part is created on first use and reused until the feedback flag is cleared.
        if (!feedbackAdded) {
            addFeedback(targets);
            feedbackAdded = true;
        }
        // Java's % keeps the sign of the dividend, so a negative angle is reduced modulo 360 and
        // then one full turn is added. For example, -30 becomes 330.
        if (angle < 0) {
            angle = 360 + angle % 360;
        }
        // The modulo also handles angles of 360 or more, and the 360 that a negative multiple
        // gives: -360 becomes 360 here and then 0, and 725 becomes 5.
        this.angleFeedbackPart.setAngle(angle % 360, position);
        List<IFeedbackPart<? extends Node>> parts = getFeedbackPerTargetSet().get(FxStyleUtils.toIdentitySet(targets));
        for (IFeedbackPart<? extends Node> part : parts) {
            part.refreshVisual();
        }
    }

    @Override
    protected void addFeedback(java.util.List<? extends IVisualPart<? extends Node>> targets) {
        this.angleFeedbackPart = injector.getInstance(AngleFeedbackPart.class);
        Set<IVisualPart<? extends Node>> targetsSet = FxStyleUtils.toIdentitySet(targets);
        // A one-element list, so the check below always passes and the part is always anchored.
        List<IFeedbackPart<? extends Node>> newList = Arrays.asList(angleFeedbackPart);
        getFeedbackPerTargetSet().put(targetsSet, newList);
        if (!newList.isEmpty()) {
            addAnchoreds(targets, newList);
        }
    }
}
