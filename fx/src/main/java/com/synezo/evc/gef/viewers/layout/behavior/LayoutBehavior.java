/*
 * Draws a border feedback around each part in a given list and keeps that set in step with later
 * lists. updateFeedback removes feedback from parts missing from the new list and adds it to
 * listed parts that lack it. The factory builds one BorderFeedbackVisual per target from the
 * target's named geometry-provider adapter, mapped to scene coordinates. reset clears all
 * feedback.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.common.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AbstractRotatedFeedbackVisual;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.BorderFeedbackVisual;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Feedback handling
 */
public class LayoutBehavior extends AbstractBehavior
{
    @Inject
    private Injector injector;

    /**
     * End the feedback of the parts that has changed since last operation
     *
     * @param newFeedbackList the parts that should show feedback
     */
    public void updateFeedback(List<IVisualPart<?>> newFeedbackList)
    {
        // Parts are collected first and removed afterwards, so the feedback map is not changed
        // while its key set is being iterated.
        List<IVisualPart<?>> removeList = new ArrayList<>();

        // Remove the feedback from the parts that has changed
        for (Set<IVisualPart<? extends Node>> feedbackParts : getFeedbackPerTargetSet().keySet())
        {
            for (IVisualPart<?> part : feedbackParts)
            {
                // For example, with feedback on A and B and a new list [B, C], A is removed, B is
                // kept and C is added.
                if (!newFeedbackList.contains(part))
                {
                    removeList.add(part);
                }
            }
        }
        removeList.forEach(part -> removeFeedback(part));

        for (IVisualPart<?> selectedPart : newFeedbackList)
        {
            // Skipping parts that already have feedback avoids duplicate visuals; a part listed
            // twice is added only once.
            if (!hasFeedback(selectedPart))
            {
                addFeedback(selectedPart);
            }
        }
    }

    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer)
    {
        return (targets, anchorages) -> {
           List<IFeedbackPart<? extends Node>> result = new ArrayList<>();

            for (IVisualPart<? extends Node> part : targets)
            {
                // Each target must register a geometry provider under this named key; the
                // anonymous TypeToken subclass keeps the generic type available at runtime.
                Provider<? extends IGeometry> provider = part.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>()
                {

                }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
                // Evaluated on each call, so the feedback uses the visual's current scene
                // transform.
                Provider<IGeometry> sceneProvider = () ->
                        {
                            // gets the local shape in scene coordinate-system
                            return NodeUtils.localToScene(part.getVisual(), provider.get());
                        };

                AbstractRotatedFeedbackVisual feedbackVisual = injector.getInstance(BorderFeedbackVisual.class);
                feedbackVisual.setGeometryProvider(sceneProvider);

                result.add(feedbackVisual);
            }

            return result;
        };
    }

    public void reset()
    {
        // Removes every feedback part this behavior holds, whatever its target.
        clearFeedback();
    }
}
