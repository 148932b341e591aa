/*
 * Shows a single path-segment feedback part that follows the projected point held in the viewer's
 * InteractionState. doActivate attaches pointListener to that point property and doDeactivate
 * detaches it. When the point goes from null to a value, the listener rebuilds feedback for the
 * host through the inline factory. When the point becomes null, it clears feedback. Otherwise it
 * moves the anchor of each existing PathSegmentFeedback and refreshes every feedback part. The
 * factory reads the projected point, connection part and segment index from InteractionState, and
 * caches the DiagramModel adapter in pointModel on first use.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.common.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.PathSegmentFeedback;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class GeometryFeedbackBehavior extends AbstractBehavior {

    @Inject
    private Injector injector;
    /**
     * Cached DiagramModel adapter of the viewer, looked up by the factory the first time it builds
     * a part and reused afterwards.
     */
    private DiagramModel pointModel;


    /**
     * Listens to changes of the projected point
     */
    private ChangeListener<Point> pointListener = (observable, oldValue, newValue) -> {

        // Hover
        if(oldValue == null && newValue != null) {
            // Clearing before adding means a fresh hover never stacks a second feedback part on
            // one left from an earlier hover.
            clearFeedback();
            addFeedback(getHost());
        }
        // Leave Viewer
        else if(newValue == null) {
            clearFeedback();
            return;
        }
        // Update point feedback
        else
        {
            // No parts are rebuilt here: only the anchor point moves, while source part, segment
            // index and geometry keep the values set when the factory made the part.
            getFeedbackPerTargetSet().values().forEach(
                parts -> parts.forEach(

                    part -> {
                        if(part instanceof PathSegmentFeedback) {
                            ((PathSegmentFeedback) part).setAnchorPoint(newValue);
                        }

                        // refreshVisual runs for every feedback part, not only for
                        // PathSegmentFeedback ones.
                        part.refreshVisual();
                    }

                )
            );
        }

    };


    /**
     * Ignores targets and contextMap and always returns exactly one part, built from the current
     * InteractionState rather than from the targets passed in.
     */
    private IFeedbackPartFactory feedbackPartFactory = (targets, contextMap) -> {
        List<IFeedbackPart<? extends Node>> parts = new ArrayList<>();
        ConnectionPart anchorPart = null;

        // pointListener, the caller of addFeedback here, is registered only when this adapter
        // exists, so state is assumed non-null.
        InteractionState state = getHost().getViewer().getAdapter(InteractionState.class);

        Point anchorPoint = state.getProjectedPoint();
        anchorPart = state.getHost();

        // The provider is fetched under the named adapter key now, but is only invoked later, each
        // time the feedback asks for bounds.
        Provider<? extends IGeometry> provider = anchorPart.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {},
                "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));


        // Effectively final copy so the geometry-provider lambda below can capture it.
        ConnectionPart finalAnchorPart = anchorPart;

        if(pointModel == null) {
            pointModel = getHost().getViewer().getAdapter(DiagramModel.class);
        }

        // The selection geometry, which the diagram model updates on every selection change and
        // refresh (a drag refreshes it as it moves the path).
        SimpleObjectProperty<IGeometry> property = pointModel.getBorderTypeProperty();


        // Obtained from the injector so the part's own dependencies are injected; source part,
        // anchor, segment index, geometry property and scene-space geometry provider are then set
        // on it.
        PathSegmentFeedback part = injector.getInstance(PathSegmentFeedback.class);
        part.setSourcePart(anchorPart);
        part.setAnchorPoint(anchorPoint);
        part.setPathIndex(state.getSegmentIndex());

        /* Refresh with the selection geometry */
        part.setGeometryProperty(property);

        /* Set provider to compute bounds */
        part.setGeometryProvider(() -> NodeUtils.localToScene(finalAnchorPart.getVisual(), provider.get()));

        parts.add(part);


        return parts;
    };

    @Override
    protected void doActivate()
    {
        // Base activation runs first; the listener is attached afterwards and only if the viewer
        // has an InteractionState.
        super.doActivate();

        /* Listen to projected point changes */
        InteractionState state = getHost().getViewer().getAdapter(InteractionState.class);

        if(state != null)
        {
            state.projectedPointProperty().addListener(pointListener);
        }
    }

    @Override
    protected void doDeactivate()
    {
        InteractionState state = getHost().getViewer().getAdapter(InteractionState.class);

        if(state != null)
        {
            state.projectedPointProperty().removeListener(pointListener);
        }

        // The listener is removed before the base deactivation, mirroring the order in doActivate.
        super.doDeactivate();
    }

    /**
     * Both overloads return the same factory, so the key argument of the other overload has no
     * effect.
     */
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return feedbackPartFactory;
    }

    @Override
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer, String key) {
        return feedbackPartFactory;
    }
}
