/*
 * Feedback whose visibility can be switched. It chooses a feedback part kind per target type and
 * places each part with the scene transform read from the target's LayoutTranslatePolicy when the
 * part is created. setFeedbackVisible updates the feedback and then shows or hides every part
 * stored for the current targets.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.policies.LayoutTranslatePolicy;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.ChildTranslateFeedbackPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.RotateFeedbackPart;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;

public class VisibleFeedbackBehavior extends AbstractFeedbackBehavior {


    protected ContainerPart<?> part;


    @Override
    protected TransformedFeedbackPart createFeedbackPart(LayoutPart<?> target)
    {
        // Unlike the hover behaviour, GroupPart is checked before ItemPart, and no part kind here
        // is told to include children.
        if(target instanceof StyledVisualPart)
            return injector.getInstance(TransformedFeedbackPart.class);
        else if (target instanceof GroupPart)
            return injector.getInstance(ChildTranslateFeedbackPart.class);
        else if(target instanceof ItemPart)
            return injector.getInstance(RotateFeedbackPart.class);
        return null;
    }

    @Override
    protected Provider<AffineTransform> getTransformProvider(LayoutPart<?> target) {

        // The transform is read once, when the feedback part is created, and the provider keeps
        // returning that value, so later moves of the target do not move the feedback.
        LayoutTranslatePolicy policy = target.getAdapter(LayoutTranslatePolicy.class);
        AffineTransform transform = FX2Geometry.toAffineTransform(policy.getSceneTransform());
        return () -> transform;
    }


    public void setFeedbackVisible(boolean isVisible)
    {
        super.updateFeedback();
        // Looked up by the identity set of the current targets; when no entry is stored, nothing
        // changes.
        List<IFeedbackPart<? extends Node>> feedback = this.getFeedbackPerTargetSet().get(FxStyleUtils.toIdentitySet(targets));
        if(feedback != null)
        {
            for(IFeedbackPart part : feedback)
                part.getVisual().setVisible(isVisible);
        }
    }

    public void setPart(ContainerPart<?> part) {
        this.part = part;
    }
}
