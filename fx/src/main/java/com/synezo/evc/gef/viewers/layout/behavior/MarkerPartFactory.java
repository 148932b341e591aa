/*
 * Builds marker handle parts for exactly one target: a NumberedMarkerFeedback when the computed
 * markers include COMMENT, and one MarkerFeedbackVisual covering every other marker type. Each
 * part takes the target's scene polygon as its geometry. Each part also registers a
 * VisualChangeListener on the target visual relative to the viewer's canvas, and unregisters it
 * when the part turns from active to inactive. Marker types come from the MarkerBehavior given to
 * setMarkerBehavior, which must be set before handles are created. No feedback parts are ever
 * produced.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.MarkerFeedbackVisual;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.NumberedMarkerFeedback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.transform.Transform;

import org.eclipse.gef.fx.listeners.VisualChangeListener;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class MarkerPartFactory implements IFeedbackPartFactory, IHandlePartFactory
{

    public static final double MARKER_OPACITY = 0.32;

    @Inject
    private Injector injector;

    /**
     * Source of the marker types; set through setMarkerBehavior and read on every
     * createHandleParts call.
     */
    private MarkerBehavior markerBehavior;


    @Override
    public List<IFeedbackPart<? extends Node>> createFeedbackParts(List<? extends IVisualPart<? extends Node>> targets, Map<Object, Object> contextMap)
    {
        return Collections.emptyList();
    }

    @Override
    public List<IHandlePart<? extends Node>> createHandleParts(List<? extends IVisualPart<? extends Node>> targets, Map<Object, Object> contextMap)
    {

        // The condition amounts to exactly one target; zero or several targets yield an empty
        // list.
        if(!targets.isEmpty() && targets.size() <= 1)
        {
            List<IHandlePart<? extends Node>> handleParts = new ArrayList<>();

            // Computed once per call; the list is modified below when COMMENT is removed.
            List<MarkerBehavior.MARKER_TYPES> markers = markerBehavior.computeMarkers();

            /* Comment marker, special case */
            if (markers.contains(MarkerBehavior.MARKER_TYPES.COMMENT)) {
                NumberedMarkerFeedback commentFeedback = injector.getInstance(NumberedMarkerFeedback.class);

                // The supplier computes the polygon on each call, so the marker follows the target
                // after it moves.
                commentFeedback.setGeometrySupplier(() -> GeometryUtils.getScenePolygon(targets.get(0)));

                if(targets.get(0) instanceof LayoutPart)
                {
                    commentFeedback.setContentPart((LayoutPart)targets.get(0));
                    commentFeedback.updateNumberText();
                }

                VisualChangeListener changeListener = createVisualChangeListener(commentFeedback);
                // Bounds changes of the target relative to the canvas drive the listener created
                // by createVisualChangeListener.
                changeListener.register( targets.get(0).getVisual(),
                        ((LayoutViewer)targets.get(0).getViewer()).getCanvas());

                // The listener stays registered until the part is deactivated, then it is
                // unregistered once.
                commentFeedback.activeProperty().addListener((observable, wasActive, isActive) -> {
                    if(wasActive && !isActive)
                    {
                        changeListener.unregister();
                    }
                });


                handleParts.add(commentFeedback);
            }

            // Example: markers COMMENT and one other type give two parts, the numbered comment
            // marker and one marker visual for the remaining type.
            markers.remove(MarkerBehavior.MARKER_TYPES.COMMENT);

            if(!markers.isEmpty()) {
                MarkerFeedbackVisual part = injector.getInstance(MarkerFeedbackVisual.class);
                part.setGeometryProvider(() -> GeometryUtils.getScenePolygon(targets.get(0)));
                // Marker types are recomputed on each call, so later refreshes reflect current
                // state rather than this call's list.
                part.setMarkerTypesProvider(() -> markerBehavior.computeMarkers());

                if(targets.get(0) instanceof LayoutPart)
                {
                    part.setContentPart((LayoutPart)targets.get(0));
                }

                part.refreshMarkers();

                VisualChangeListener changeListener = createVisualChangeListener(part);
                changeListener.register( targets.get(0).getVisual(),
                        ((LayoutViewer)targets.get(0).getViewer()).getCanvas());

                part.activeProperty().addListener((observable, wasActive, isActive) -> {
                    if(wasActive && !isActive)
                    {
                                changeListener.unregister();
                            }
                        });

                handleParts.add(part);
            }

            return handleParts;
        }

        return Collections.emptyList();
    }

    public void setMarkerBehavior(MarkerBehavior markerBehavior) {
        this.markerBehavior = markerBehavior;
    }

    /**
     * Transform and local-bounds callbacks do nothing. On a bounds change a MarkerFeedbackVisual
     * only updates its transform, while any other part is fully refreshed.
     */
    protected VisualChangeListener createVisualChangeListener(IVisualPart<?> part) {
        return new VisualChangeListener() {

            @Override
            protected void localToParentTransformChanged(Node visual,
                                                         Transform oldValue, Transform newValue) {
            }

            @Override
            protected void boundsInLocalChanged(Bounds oldValue,
                                                Bounds newValue) {
            }

            @Override
            protected void onBoundsChanged() {
                super.onBoundsChanged();
                if(part instanceof MarkerFeedbackVisual)
                {
                    ((MarkerFeedbackVisual) part).updateTransform();
                }
                else {
                    part.refreshVisual();
                }
            }

        };
    }
}
