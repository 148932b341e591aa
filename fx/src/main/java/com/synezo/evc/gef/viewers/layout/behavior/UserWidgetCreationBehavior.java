/*
 * Shows a blue rectangle, sized from a user-widget model, as a creation preview placed at the
 * creation start point. It watches the CreationModel type; each type change clears feedback and,
 * for USER_WIDGET, takes the source model. setModel stores a model and adds feedback for the host.
 * The returned feedback factory then builds one preview part sized from the model and listens to
 * the start point to move it. clearModel removes the feedback and drops the model.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AnchorageFeedbackPart;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Arrays;
import java.util.Collections;

import javafx.beans.value.ChangeListener;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Translate;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class UserWidgetCreationBehavior extends AbstractBehavior {

    @Inject
    private Injector injector;
    private CanvasComponentModel model;
    /**
     * Kept so that doDeactivate removes the same listener that doActivate added.
     */
    private ChangeListener<Object> typeListener;
    /**
     * At most one start-point listener is registered; each factory call replaces it, so only the
     * newest preview part follows the start point.
     */
    private ChangeListener<Point> startPointListener;

    @Override
    protected void doActivate() {
        CreationModel creationModel = getHost().getRoot().getViewer().getAdapter(CreationModel.class);
        if (creationModel != null) {
            typeListener = (value, oldV, newV) -> {
                clearFeedback();
                // For any other type the previous model is kept, though the feedback has been
                // cleared.
                if (newV != null && creationModel.getType().equals(CreationModel.CreationModelType.USER_WIDGET)) {
                    model = creationModel.getSourceModel();
                }
            };
            creationModel.typeProperty().addListener(typeListener);
        }
        // The type listener is registered before the base activation runs.
        super.doActivate();
    }

    @Override
    protected void doDeactivate() {
        CreationModel creationModel = getHost().getRoot().getViewer().getAdapter(CreationModel.class);
        if (creationModel != null && typeListener != null) {
            creationModel.typeProperty().removeListener(typeListener);
        }
        typeListener = null;
        super.doDeactivate();
    }

    public void setModel(CanvasComponentModel o) {
        // A model that is not a ModelElement is ignored: the model stays as it was and no feedback
        // is added.
        if (o instanceof ModelElement) {
            model = o;
            addFeedback(getAdaptable());
        }
    }

    protected void clearModel() {
            // Feedback is removed while the model is still set, then the model is cleared.
            removeFeedback(getAdaptable());
            model = null;
    }


    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return (initiating, context) -> {
            // Without a model the factory produces no parts.
            if (model == null) {
                return Collections.emptyList();
            }
            UserWidgetPreviewPart part = injector.getInstance(UserWidgetPreviewPart.class);
            Size size = model.getSize();
            // The preview takes the model's width and height.
            part.getVisual().setPrefSize(size.width, size.height);
            CreationModel creationModel = getHost().getRoot().getViewer().getAdapter(CreationModel.class);
            if (startPointListener != null) {
                creationModel.startPointProperty().removeListener(startPointListener);
            }
            startPointListener = (value, oldV, newV) -> {
                if (newV != null) {
                    // Converts the scene start point into feedback-layer coordinates and moves the
                    // preview there with a single translate.
                    Point startPoint = NodeUtils.sceneToLocal(((LayeredContentPart) getHost().getRoot()).getFeedbackLayer(), newV);
                    part.getVisual().getTransforms().setAll(new Translate(startPoint.x, startPoint.y));
                }
            };
            creationModel.startPointProperty().addListener(startPointListener);
            // Runs once with the current start point so the preview is placed at once; a null
            // start point leaves it where it is.
            startPointListener.changed(null, null, creationModel.getStartPoint());

            return Arrays.asList(part);
        };
    }

    public static class UserWidgetPreviewPart extends AnchorageFeedbackPart<Pane> {

        public UserWidgetPreviewPart() {
        }

        @Override
        protected Pane doCreateVisual() {
            Pane pane = new Pane();
            // Solid blue fill; null radii and insets give square corners and no inset.
            pane.setBackground(new Background( new BackgroundFill(Color.BLUE, null, null )));
            return pane;
        }

        @Override
        protected void doRefreshVisual(Pane visual) {

        }
    }
}
