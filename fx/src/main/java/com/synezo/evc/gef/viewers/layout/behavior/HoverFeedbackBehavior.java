/*
 * Hover feedback for layout parts. It picks a feedback part kind per target type and supplies
 * transforms that are recomputed each time they are read. applyHover attaches the hovered
 * container, sets a clip and toggles visibility. applyHover first calls updateFeedback, so the
 * per-target-set map is current before it looks parts up by the identity set of the targets.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.ScrollPaneContainer;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.ChildTranslateFeedbackPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.ItemTranslateFeedbackPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.RotateFeedbackPart;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;

public class HoverFeedbackBehavior extends AbstractFeedbackBehavior {

    @Override
    protected TransformedFeedbackPart createFeedbackPart(LayoutPart<?> target)
    {
        // The first matching type check wins, so the order decides the kind for a part matching
        // more than one; ClippedItemPart and GroupPart feedback include children.
        if(target instanceof StyledVisualPart)
            return injector.getInstance(TransformedFeedbackPart.class);
        else if(target instanceof ItemPart)
            return injector.getInstance(RotateFeedbackPart.class);
        else if(target instanceof ClippedItemPart)
        {
            ItemTranslateFeedbackPart translateFeedbackPart = injector.getInstance(ItemTranslateFeedbackPart.class);
            translateFeedbackPart.setIncludeChildren(true);
            return translateFeedbackPart;
        }
        else if(target instanceof GroupPart)
        {
            ChildTranslateFeedbackPart translateFeedbackPart = injector.getInstance(ChildTranslateFeedbackPart.class);
            translateFeedbackPart.setIncludeChildren(true);
            return translateFeedbackPart;
        }
        return null;
    }

    @Override
    protected Provider<AffineTransform> getTransformProvider(LayoutPart<?> target) {
        // Lazy provider: every get() recomputes from the target's current visuals, so the feedback
        // follows the target as it moves.
        return () -> {

            // A clipped item uses the transform of its primary part, obtained through this same
            // method.
            if(target instanceof ClippedItemPart)
                return getTransformProvider(((ClippedItemPart) target).getPrimaryPart()).get();
            else if(target instanceof GroupPart)
            {
                // The group's geometry comes from an adapter keyed by the captured Provider type
                // and the role string.
                Provider<IGeometry> prov = (Provider<IGeometry>) target.getAdapter(
                        AdapterKey.get(new GeometryProviderTypeToken(HoverFeedbackBehavior.this), "GRAPHICAL_ITEM_GEOMETRY_PROVIDER")
                );

                // The geometry is mapped from the group visual into its parent, and its bounds'
                // top-left becomes a translation applied after the parent's local-to-scene
                // transform. Example: bounds at (20, 30) in the parent give parent-to-scene
                // followed by translate(20, 30).
                IGeometry geometry = NodeUtils.sceneToLocal(target.getVisual().getParent(), NodeUtils.localToScene(target.getVisual(), prov.get()));
                return NodeUtils.getLocalToSceneTx(target.getVisual().getParent()).concatenate(new AffineTransform(
                        1,0,0,1, geometry.getBounds().getX(), geometry.getBounds().getY()));
            }
            else
                return NodeUtils.getLocalToSceneTx(target.getVisual());
        };
    }

    public void applyHover(ContainerPart<?> target, boolean visible)
    {
        super.updateFeedback();
        List<IFeedbackPart<? extends Node>> feedback = this.getFeedbackPerTargetSet().get(FxStyleUtils.toIdentitySet(targets));
        if(feedback != null)
        {
            Provider<Polygon> polygonProvider = null;

            // A canvas gets no clip provider, so the loop below sets a null clip on each part and
            // clears any earlier clip.
            if(!((Object) target instanceof CanvasPart)) {
                polygonProvider = () -> {
                    // Starts from the layout bounds of the content's parent, in that parent's
                    // space.
                    IGeometry clippedBounds = FX2Geometry.toRectangle(target.getPaneHolder().getContent().getParent().getLayoutBounds());

                    if(target.getPaneHolder() instanceof ScrollPaneContainer)
                    {
                        ScrollPane pane = ((ScrollPaneContainer)target.getPaneHolder()).getScrollPane();
                        // With a visible scroll bar the bounds are shifted by the scroll pane's
                        // origin expressed in the content's space; with no pane or no visible bar
                        // they stay unshifted.
                        if(pane != null && ((ScrollPaneContainer)target.getPaneHolder()).hasVisibleBar())
                        {
                            Point paneOffset = NodeUtils.sceneToLocal(target.getPaneHolder().getContent(),
                                    NodeUtils.localToScene(pane, new Point(0.0,0.0)));
                            Point convertedOffset = new Point(paneOffset.x, paneOffset.y);
                            clippedBounds = clippedBounds.getTransformed(
                                    new AffineTransform().translate(convertedOffset.x, convertedOffset.y)
                            );
                        }
                    }

                    // Returned in scene coordinates, which applyClip maps back into each feedback
                    // part's space.
                    return (Polygon) NodeUtils.localToScene(target.getPaneHolder().getContent().getParent(), clippedBounds);
                };
            }

            for(IFeedbackPart<? extends Node> feedbackPart : feedback)
            {
                // The reference is only set when showing; hiding keeps whatever reference was set
                // before.
                if(visible && feedbackPart instanceof ChildTranslateFeedbackPart)
                    ((ChildTranslateFeedbackPart) feedbackPart).setReference(target);

                ((TransformedFeedbackPart)feedbackPart).attachContent(target);
                ((TransformedFeedbackPart)feedbackPart).setClipProvider(polygonProvider);
                // Mouse transparency lets hover events pass through the feedback to the nodes
                // below it; the refresh then applies the new content, clip and visibility.
                feedbackPart.getVisual().setVisible(visible);
                feedbackPart.getVisual().setMouseTransparent(true);
                feedbackPart.refreshVisual();
            }
        }
    }


}
