/*
 * Shows a single GradientStopFeedback that projects the pointer position, held in the
 * GradientModel's pointer property, onto the active part's gradient. While activated, a listener
 * on that property adds the feedback on the first non-null point and passes each new point to
 * projectOntoGradient. When the point becomes null, the listener removes the feedback. In both
 * cases the peer of the root's feedback layer is marked dirty through NodeHelper. The model is
 * fetched from the viewer on first use and cached.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GradientStopFeedback;
import com.synezo.evc.gef.viewers.utils.PartGeometryUtils;
import com.sun.javafx.scene.NodeHelper;

import java.util.Arrays;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class GradientPointerBehavior extends AbstractBehavior {

    @Inject
    private Injector injector;

    private GradientModel gradientModel = null;

    private ChangeListener<Point> pointerListener = (value, oldPoint, newPoint) ->
    {
        if (newPoint != null)
        {
            // Handles are created on the first point; the factory needs the model to have an
            // active handler at that moment.
            if (getHandles(getHost().getRoot()).isEmpty())
            {
                addHandles(getHost().getRoot());
            }
            // A property serves as a mutable flag because locals captured by the lambda must be
            // effectively final.
            SimpleBooleanProperty hasModified = new SimpleBooleanProperty(false);
            getHandles(getHost().getRoot()).forEach(part ->
            {
                // Only GradientStopFeedback parts are moved; when none exists, the layer is not
                // marked dirty.
                if (part instanceof GradientStopFeedback)
                {
                    hasModified.set(true);
                    ((GradientStopFeedback) part).projectOntoGradient(newPoint);
                }
            });

            if(hasModified.get())
            {
                NodeHelper.getPeer(((LayeredContentPart)getAdaptable().getRoot()).getFeedbackLayer()).markDirty();
            }
        }
        else
        {
            // For a null point, the layer is marked dirty whether or not there was feedback to
            // remove.
            removeHandles(getHost().getRoot());
            NodeHelper.getPeer(((LayeredContentPart)getAdaptable().getRoot()).getFeedbackLayer()).markDirty();
        }
    };

    private GradientModel getGradientModel()
    {
        if (gradientModel == null)
        {
            gradientModel =  getAdaptable().getViewer()
                    .getAdapter(GradientModel.class);
        }

        return gradientModel;
    }

    @Override
    protected void doActivate()
    {
        super.doActivate();
        // Registered only while activated; doDeactivate removes it.
        getGradientModel().pointerProperty().addListener(pointerListener);
    }

    @Override
    protected void doDeactivate()
    {
        super.doDeactivate();
        getGradientModel().pointerProperty().removeListener(pointerListener);
    }

    /**
     * Creates a new {@link IHandlePartFactory}.
     *
     * @return A new {@link IHandlePartFactory} instance.
     */
    protected IHandlePartFactory getHandlePartFactory(IViewer viewer)
    {
        // Uses the same setup as the gradient handle factory: the active part's geometry goes to
        // scene coordinates and margin insets are scaled by the zoom read here, e.g. a margin of 4
        // at zoom 2 gives 8.
        return (targets, anchorages) ->
        {
            final LayoutPart activePart = (LayoutPart) getGradientModel().getActiveHandler();

            DiagramModel adapter = activePart.getViewer().getAdapter(DiagramModel.class);
            SimpleObjectProperty property = adapter.transformProperty();

            double zoom = ((LayoutViewer) activePart.getViewer()).getZoomFactor();
            Provider provider = PartGeometryUtils.getGeometryProvider((IContentPart) activePart);

            GradientStopFeedback gradientStopFeedback = injector.getInstance(GradientStopFeedback.class);
            gradientStopFeedback.setGradientProvider(() -> getGradientModel().getGradient());
            gradientStopFeedback.setGeometryProvider(() -> NodeUtils.localToScene(activePart.getVisual(), (IGeometry) provider.get()));
            gradientStopFeedback.setInsetsProvider(() ->
            {
                Insets insets = FxStyleUtils.marginInsets(activePart.getTargetTransform());
                return new Insets(insets.getTop() * zoom, insets.getRight() * zoom, insets.getBottom() * zoom, insets.getLeft() * zoom);
            });
            gradientStopFeedback.setTransformProperty(property);

            // The factory returns exactly one feedback part.
            return Arrays.asList(gradientStopFeedback);
        };
    }
}
