/*
 * Shows an X/Y pixel readout for a point given in scene coordinates. showAt adds one feedback part
 * to the root the first time it runs, converts the point into the root's feedback-layer
 * coordinates and stores it in a geometry property shared with every ReadoutFeedbackPart the
 * factory creates. In applyGeometry, that part maps the geometry with its cached scene-to-local
 * transform of the viewer's content node and shows the rounded x and y. hide removes the feedback
 * and disables the behavior; it runs on setEnabled(false) and, while activated, when the requested
 * tool leaves the slice tool.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.feedback.ReadoutBox;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GeometryFeedbackFactory;

import java.util.Arrays;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Group;
import javafx.scene.Node;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class CursorReadoutBehavior extends AbstractBehavior
{
    /**
     * Acts only on a change out of SLICE_TOOL into another non-null tool; a null on either side
     * leaves the readout as it is.
     */
    private ChangeListener<com.synezo.evc.gef.models.ToolType> toolListener =(value, oldTool, newTool) ->
    {
        if (oldTool != null && oldTool.equals(com.synezo.evc.gef.models.ToolType.SLICE_TOOL) && newTool != null &&
                !newTool.equals(com.synezo.evc.gef.models.ToolType.SLICE_TOOL))
        {
            hide();
        }
    };

    @Inject
    private Injector injector;

    /**
     * Written only by showAt and read by each created feedback part. It starts as an empty
     * Rectangle.
     */
    private SimpleObjectProperty<IGeometry> geometryProperty = new SimpleObjectProperty<>(new Rectangle());

    // used to enable disable this feedback
    private boolean enabled = true;

    public void showAt(Point position)
    {
        // hide sets enabled to false, so after hide this returns early until setEnabled(true) is
        // called.
        if(!enabled)
        {
            return;
        }

        // The feedback is added once per root; later calls only update geometryProperty.
        if (!hasFeedback(getAdaptable().getRoot()))
        {
            addFeedback(getAdaptable().getRoot());
        }

        Group feedbackLayer = ((LayoutRoot)getAdaptable().getRoot()).getFeedbackLayer();

        // A zero-size rectangle lets the point go through the rectangle-based scene-to-local
        // conversion, and getBounds yields its position. For example, scene point (100,50) with a
        // feedback layer translated by (20,10) becomes (80,40).
        Rectangle positionRectangleScene = new Rectangle(position.x, position.y, 0, 0);

        Rectangle positionRectangleFeedbackLayer =
                NodeUtils.sceneToLocal(feedbackLayer, positionRectangleScene).getBounds();

        geometryProperty.set(positionRectangleFeedbackLayer);
    }

    public void hide()
    {
        if (hasFeedback(getAdaptable().getRoot()))
        {
            removeFeedback(getAdaptable().getRoot());
        }
        // This also blocks later showAt calls, not just the current readout.
        enabled = false;
    }

    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer)
    {
        return (targets, anchorages) ->
        {
            // Every part built here shares the same geometryProperty, so showAt updates whichever
            // part is currently shown.
            ReadoutFeedbackPart readoutFeedbackPart = injector.getInstance(ReadoutFeedbackPart.class);
            readoutFeedbackPart.setGeometryProperty(geometryProperty);

            return Arrays.asList(readoutFeedbackPart);
        };
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // A false value also removes any shown feedback through hide.
        if(!enabled)
        {
            hide();
        }
    }

    public void setFeedbackVisible(boolean visible)
    {
        // Only flips visibility of existing feedback visuals; nothing is removed and enabled is
        // unchanged, and applyGeometry sets the visual visible again.
        getFeedbackPerTargetSet().values().forEach(iFeedbackParts ->
                iFeedbackParts.forEach(iFeedbackPart ->
                {
                    Node visual = iFeedbackPart.getVisual();
                    visual.setVisible(visible);
                })
        );
    }

    @Override
    protected void doActivate()
    {
        // Requires the viewer to provide a ToolStateModel adapter; doDeactivate removes the same
        // listener.
        super.doActivate();
        (getAdaptable().getRoot().getViewer())
                .getAdapter(com.synezo.evc.gef.models.ToolStateModel.class)
                .requestedToolProperty().addListener(toolListener);
    }

    @Override
    protected void doDeactivate()
    {
        super.doDeactivate();
        (getAdaptable().getRoot().getViewer())
                .getAdapter(com.synezo.evc.gef.models.ToolStateModel.class)
                .requestedToolProperty().removeListener(toolListener);
    }

    public static class ReadoutFeedbackPart extends GeometryFeedbackFactory.GeometryFeedbackPart
    {
        /**
         * Null until getSceneToLocal first computes it; reused after that.
         */
        AffineTransform sceneToLocalTx;

        @Override
        public void applyGeometry(IGeometry geometry)
        {
            // Shows the top-left corner of the mapped bounds, rounded to whole pixels, e.g. x 12.5
            // becomes 13 and y 7.4 becomes 7.
            Rectangle bounds = geometry.getTransformed(getSceneToLocal()).getBounds();
            getVisual().setFirstValue((int)Math.round(bounds.getX()));
            getVisual().setSecondValue((int)Math.round(bounds.getY()));
            getVisual().setVisible(true);
        }

        @Override
        public void configureVisual(ReadoutBox visual)
        {
            visual.setFirstTitle("X");
            visual.setSecondTitle("Y");
            visual.setExtras("px");
        }

        public AffineTransform getSceneToLocal()
        {
            if (sceneToLocalTx == null)
            {
                this.sceneToLocalTx = NodeUtils.getSceneToLocalTx(((LayoutViewer) getRoot().getViewer()).getContentNode());
            }

            return sceneToLocalTx;
        }
    }
}
