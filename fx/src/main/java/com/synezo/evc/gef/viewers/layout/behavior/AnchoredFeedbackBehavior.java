package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.DashedBorderFeedback;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Feedback of a dragged area: a border around the rectangle spanned from the drag origin over the
 * drag size, both in scene coordinates, anchored on the targets (the root part).
 */
public abstract class AnchoredFeedbackBehavior extends FeedbackBehavior {

    @Inject
    protected Injector injector;

    private Point origin = new Point();
    private Dimension size = new Dimension();

    /**
     * The dragged area in the feedback layer's coordinates, which the border follows.
     */
    private SimpleObjectProperty<IGeometry> geometry = new SimpleObjectProperty<>();

    public void setOrigin(Point origin) {
        this.origin = origin.getCopy();
    }

    public void setSize(Dimension size) {
        this.size = size.getCopy();
    }

    /**
     * The dragged area in scene coordinates; a negative size spans it to the left or upwards.
     */
    protected Rectangle getSceneBounds() {
        return new Rectangle(origin, origin.getTranslated(size));
    }

    /**
     * The dash pattern of the area's border.
     */
    protected abstract List<Double> getDashPattern();

    @Override
    protected void addFeedback(List<? extends IVisualPart<? extends Node>> targets) {
        DashedBorderFeedback feedbackPart = injector.getInstance(DashedBorderFeedback.class);
        feedbackPart.setDashPattern(getDashPattern());
        feedbackPart.setGeometryProperty(geometry);
        List<IFeedbackPart<? extends Node>> feedback = Arrays.asList(feedbackPart);
        getFeedbackPerTargetSet().put(FxStyleUtils.toIdentitySet(targets), feedback);
        addAnchoreds(targets, feedback);
    }

    /**
     * The area is mapped into the feedback layer each time, so it follows the drag.
     */
    @Override
    public void updateFeedback() {
        super.updateFeedback();
        List<IFeedbackPart<? extends Node>> feedback = targets == null ? null : getFeedbackPerTargetSet().get(FxStyleUtils.toIdentitySet(targets));
        if (feedback == null) {
            return;
        }
        for (IFeedbackPart<? extends Node> feedbackPart : feedback) {
            if (feedbackPart.getVisual().getParent() != null) {
                geometry.set(NodeUtils.sceneToLocal(feedbackPart.getVisual().getParent(), getSceneBounds()));
            }
        }
    }
}
