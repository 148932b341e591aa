/*
 * Draws a temporary connection while the user drags from a source part towards a target. A caller
 * first sets the source part and the scene start point, then calls updateFeedback on each move
 * with the current target and scene point, and finally calls clearFeedback. The feedback part is
 * created lazily through the feedback part factory on the first update, and only when the source
 * part can supply path elements. If it cannot, each update retries and shows nothing. Source and
 * target paths are converted into the feedback layer's coordinates so the preview lines up with
 * the real shapes.
 */
package com.synezo.evc.gef.viewers.scenarios.behaviors;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionRefreshable;
import com.synezo.evc.gef.viewers.scenarios.parts.feedback.ConnectionFeedbackPart;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.scenarios.Connection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.transform.Affine;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ConnectionDragBehavior extends AbstractBehavior {

    @Inject
    Injector injector;
    
    /**
     * Set through the setters before the first update. clearFeedback resets it to null.
     */
    private IContentPart<? extends Node> sourcePart;

    /**
     * Given in scene coordinates. It is converted to the feedback layer when the feedback part is
     * created.
     */
    private Point startPoint;

    /**
     * Non-null only while a feedback part is shown. updateFeedback treats null as the signal to
     * try creating the part.
     */
    private ConnectionFeedbackPart feedbackPart;
    
    /**
     * Creates the connection feedback part starting at the source part and the start point.
     */
    private IFeedbackPartFactory feedbackPartFactory = (part, viewer) -> {
        // The field is set as a side effect, so updateFeedback can reach the new part after
        // addFeedback returns.
        feedbackPart = injector.getInstance(ConnectionFeedbackPart.class);

            // get the feedback layer
            Group feedbackLayer = ((LayoutRoot) getAdaptable().getRoot()).getFeedbackLayer();
            
            // Without a path-supplying source there is nothing to draw, so the field is reset and
            // updateFeedback retries on its next call.
            if (!(sourcePart instanceof ConnectionRefreshable)) {
                feedbackPart = null;
                return Collections.emptyList();
            }
            
            // compute path for source relative to feedback layer
            final List<JPPathElement> startPathElements = computeFeedbackPath((ConnectionRefreshable) sourcePart,
                    feedbackLayer);

            // The source path is computed once, here, and the provider always returns that same
            // list for the rest of the drag.
            feedbackPart.setSourceElements((Provider<List<JPPathElement>>) () -> {
                return startPathElements;
            });

            feedbackPart.setSourceAnchor(NodeUtils.sceneToLocal(feedbackLayer, this.startPoint));

            // feedback connection needs to be scaled
            feedbackPart.setScale(() -> ((LayoutViewer) getAdaptable().getRoot().getViewer()).getScaleFactor());

        return Arrays.asList(feedbackPart);
    };

    ////////////////////////////////////////* HELPER METHODS */////////////////////////////////////////////////////////////////////////////////////////////
    protected List<JPPathElement> computeFeedbackPath(ConnectionRefreshable connectionPart, Node feedbackLayer) {

        // Compute path for source relative to feedback layer
        List<JPPathElement> pathElements = connectionPart.getPathElements(null, null);
        // Path elements are local to the parent of the part's visual. They are mapped first to the
        // scene and then into the feedback layer's local space.
        final Affine startTx = Geometry2FX
                .toFXAffine(NodeUtils.getLocalToSceneTx(((IVisualPart) connectionPart).getVisual().getParent()));
        pathElements = PathUtils.transformElements(pathElements, startTx);

        final Affine sceneToFeedbackLayerTx = Geometry2FX.toFXAffine(NodeUtils.getSceneToLocalTx(feedbackLayer));
        pathElements = PathUtils.transformElements(pathElements, sceneToFeedbackLayerTx);

        return pathElements;
    }

    ////////////////////////////////////////* BASE METHODS OVERRIDED */////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return feedbackPartFactory;
    }

    public void updateFeedback(IContentPart<? extends Node> target, Point targetPoint, Connection.PATH_TYPE pathType) {
        if (feedbackPart == null) {
            // try to add the feedback part if it was not yet created
            addFeedback(getAdaptable().getRoot());
        }
        if (feedbackPart != null) {

            // get the feedback layer
            Group feedbackLayer = ((LayoutRoot) getAdaptable().getRoot()).getFeedbackLayer();

            // A target that cannot supply a path clears the target elements, so the preview ends
            // at the target anchor alone.
            if (target instanceof ConnectionRefreshable) {
                // compute path for target relative to feedback layer
                final List<JPPathElement> endPathElements = computeFeedbackPath((ConnectionRefreshable) target,
                        feedbackLayer);

                feedbackPart.setTargetElements(
                        (Provider<List<JPPathElement>>) () -> {
                        return endPathElements;
                    });
            } else {
                feedbackPart.setTargetElements((Provider<List<JPPathElement>>) null);
            }
            
            feedbackPart.setPathType(pathType);

            // Like the start point, targetPoint is a scene point and is converted into the
            // feedback layer here.
            feedbackPart.setTargetAnchor(NodeUtils.sceneToLocal(feedbackLayer, targetPoint));
            feedbackPart.refreshVisual();
        }
    }

    ////////////////////////////////////////* SETTERS */////////////////////////////////////////////////////////////////////////////////////////////

    public void setSourcePart(IContentPart<? extends Node> part) {
        this.sourcePart = part;
    }

    public void setStartPoint(Point startPoint2) {
        this.startPoint = startPoint2;
    }

    public void clearFeedback() {
        if (feedbackPart != null) {
            // The field is nulled before removal, so a following update builds a new part instead
            // of reusing the removed one.
            this.feedbackPart = null;
            removeFeedback(getAdaptable().getRoot());
        }
        sourcePart = null;
        startPoint = null;
    }
    
    /**
     * This has the same effect as calling both setters. It must happen before the first
     * updateFeedback, because the factory reads both fields.
     */
    public void setSourceAndStart(IContentPart<? extends Node> part, Point startPoint) {
        this.sourcePart = part;
        this.startPoint = startPoint;
    }
}
