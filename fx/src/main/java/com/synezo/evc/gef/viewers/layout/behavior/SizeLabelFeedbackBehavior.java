/*
 * Shows a width and height readout for the targets' geometry. On activation a
 * GeometryFeedbackFactory is set up to create SizeLabelFeedbackPart instances, which map the scene
 * geometry into the root visual's space and display its rounded size. For a single LineMarkerPart
 * target, updateFeedback adds the feedback once and anchors the readout from the marker's rotation
 * and the direction given to setHandleDirection. Other target lists use the inherited update.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.feedback.ReadoutBox;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GeometryFeedbackFactory;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.transform.Affine;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class SizeLabelFeedbackBehavior extends FeedbackBehavior {

    public static class SizeLabelFeedbackPart extends GeometryFeedbackFactory.GeometryFeedbackPart
    {
        /**
         * Scene-to-local transform of the root visual, cached on first use and not recomputed
         * afterwards.
         */
        AffineTransform transform;
        @Override
        public void applyGeometry(IGeometry geometry)
        {
            // Size is measured after mapping into the root visual's space and rounded half up.
            // Example: 99.6 by 40.2 shows W 100 and H 40.
            Rectangle target = geometry.getTransformed(getSceneToLocalTx()).getBounds();
            getVisual().setFirstValue((int) Math.round(target.getWidth()));
            getVisual().setSecondValue((int)Math.round(target.getHeight()));
        }

        @Override
        public void configureVisual(ReadoutBox visual) {
            visual.setFirstTitle("W");
            visual.setSecondTitle("H");
        }

        public AffineTransform getSceneToLocalTx()
        {
            if(transform == null)
                transform = NodeUtils.getSceneToLocalTx(getRoot().getVisual());
            return transform;
        }
    }


    @Inject
    private Injector injector;
    protected GeometryFeedbackFactory feedbackFactory;
    /**
     * Default direction, restored by resetFeedback.
     */
    private JPSelectionHandlePart.HandleDirections handleDirection = JPSelectionHandlePart.HandleDirections.WEST;

    @Override
    protected void doActivate()
    {
        super.doActivate();
        // The factory exists only after activation; before that both getFeedbackPartFactory
        // overloads return null.
        feedbackFactory = injector.getInstance(GeometryFeedbackFactory.class);
        feedbackFactory.setPartClass(SizeLabelFeedbackPart.class);
    }


    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer)
    {
        return feedbackFactory;
    }

    @Override
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer, String role)
    {
        return feedbackFactory;
    }

    @Override
    public void updateFeedback()
    {
        if(targets == null || targets.isEmpty()) return;

        // feedbackAdded keeps addFeedback from running again on repeated calls; later calls only
        // re-anchor and refresh.
        if(targets.size() == 1 && targets.get(0) instanceof LineMarkerPart) {

            if(!feedbackAdded) {
                addFeedback(targets);
                feedbackAdded = true;
            }

            List<IFeedbackPart<? extends Node>> feedback = this.getFeedbackPerTargetSet().get(FxStyleUtils.toIdentitySet(targets));
            if(feedback != null)
            {
                for(IFeedbackPart<? extends Node> feedbackPart : feedback)
                {
                    if(feedbackPart instanceof SizeLabelFeedbackPart)
                    {
                        Affine transform = ((StyledVisualPart) (LineMarkerPart) targets.get(0)).getVisualTransform();
                        // The angle comes from the negated first column of the marker's transform.
                        // Example: with no rotation (mxx 1, myx 0) the angle is -π and its cosine
                        // -1, so anchorRight is false for a west handle and true for an east one;
                        // an east direction flips both tests.
                        double angle = Math.atan2(-transform.getMyx(), -transform.getMxx());

                        ((SizeLabelFeedbackPart)feedbackPart).setAnchorRight(
                                JPSelectionHandlePart.HandleDirections.isEast(handleDirection) ?
                                        Math.cos(angle) < 0 : Math.cos(angle) > 0
                        );
                        ((SizeLabelFeedbackPart)feedbackPart).setAnchorBottom(
                                JPSelectionHandlePart.HandleDirections.isEast(handleDirection) ?
                                        Math.sin(angle) < 0 : Math.sin(angle) > 0
                        );
                    }
                    // Every part in the list is refreshed, not only the size label.
                    feedbackPart.refreshVisual();
                }
            }
        }
        else
            super.updateFeedback();

    }

    public void setHandleDirection(JPSelectionHandlePart.HandleDirections handleDirection) {
        this.handleDirection = handleDirection;
    }

    @Override
    public void resetFeedback() {
        super.resetFeedback();
        handleDirection = JPSelectionHandlePart.HandleDirections.WEST;
    }
}
