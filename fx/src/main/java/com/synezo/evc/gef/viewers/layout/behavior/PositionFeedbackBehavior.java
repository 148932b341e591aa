/*
 * Shows an X/Y readout of a geometry's position while feedback is displayed. On activation it gets
 * a GeometryFeedbackFactory from the injector and sets its part class to PositionFeedbackPart, and
 * both feedback factory lookups return that factory. Each part converts the scene geometry into
 * local coordinates and shows the rounded origin of its bounds. The local space is the inner pane
 * of the primary part when that part is a ScrollableContainerPart, and the viewer's content node
 * otherwise.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.feedback.ReadoutBox;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.ScrollableContainerPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GeometryFeedbackFactory;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class PositionFeedbackBehavior extends FeedbackBehavior {

    @Inject
    private Injector injector;
    private GeometryFeedbackFactory feedbackPartFactory;

    public static class PositionFeedbackPart extends GeometryFeedbackFactory.GeometryFeedbackPart {

        /**
         * Looked up from the viewer on the first call to getDualPartModel and cached after that;
         * null until then.
         */
        DualPartModel adapter;
        /**
         * Scene-to-local transform of the content node, computed on first use and reused by every
         * later applyGeometry call.
         */
        AffineTransform sceneToLocalTx;

        @Override
        public void applyGeometry(IGeometry geometry) {
            // transform position geometry from scene to local coordinates
            IGeometry localGeometry;
            DualPartModel model = getDualPartModel();
            // Positions inside a scrollable container are measured against its inner pane rather
            // than the content node.
            if (model != null && model.getPrimaryPart() instanceof ScrollableContainerPart) {
                localGeometry = NodeUtils.sceneToLocal(((ContainerPart<?>) model.getPrimaryPart()).getPaneHolder().getInnerPane(), geometry);
            } else {
                localGeometry = geometry.getTransformed(getSceneToLocal());
            }
            // update readout values
            Rectangle bounds = localGeometry.getBounds();
            // Math.round rounds halves up, so an x of 12.5 shows 13 and -12.5 shows -12.
            getVisual().setFirstValue((int) Math.round(bounds.getX()));
            getVisual().setSecondValue((int) Math.round(bounds.getY()));
        }

        @Override
        public void configureVisual(ReadoutBox position) {
            position.setFirstTitle("X");
            position.setSecondTitle("Y");
        }

        private DualPartModel getDualPartModel() {
            if (adapter == null) {
                adapter = getRoot().getViewer().getAdapter(DualPartModel.class);
            }
            return adapter;
        }

        public AffineTransform getSceneToLocal() {
            if (sceneToLocalTx == null) {
                sceneToLocalTx = NodeUtils.getSceneToLocalTx(((LayoutViewer) getRoot().getViewer()).getContentNode());
            }
            return sceneToLocalTx;
        }
    }

    @Override
    protected void doActivate() {
        super.doActivate();
        // The factory exists only after activation; before that both getFeedbackPartFactory
        // overloads return null.
        this.feedbackPartFactory = injector.getInstance(GeometryFeedbackFactory.class);
        this.feedbackPartFactory.setPartClass(PositionFeedbackPart.class);
    }

    /**
     * Both overloads ignore the viewer and role and return the same factory.
     */
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return feedbackPartFactory;
    }

    @Override
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer, String s) {
        return feedbackPartFactory;
    }
}
