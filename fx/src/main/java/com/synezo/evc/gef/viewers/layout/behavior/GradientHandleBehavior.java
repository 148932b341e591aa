/*
 * Shows and syncs the editing handles for the GradientModel's active part: one
 * GradientLineFeedback plus one GradientStopHandlePart per gradient stop. doActivate registers
 * listeners on the model's active, gradient, active-handler and step-index properties and on the
 * active part's target transform; doDeactivate removes the same ones. Turning the model active
 * adds the handles and turning it off removes them. A gradient change rebuilds the handles when
 * the stop count differs; otherwise it refreshes them and repaints the gradient backgrounds of the
 * active part and of matching selected parts. The selected stop handle follows the model's step
 * index, including right after handles are added.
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
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GradientLineFeedback;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.GradientStopHandlePart;
import com.synezo.evc.gef.viewers.utils.PartGeometryUtils;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.paint.Paint;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class GradientHandleBehavior extends AbstractBehavior {

    @Inject
    private Injector injector;
    /**
     * Null until getGradientModel first fetches it from the viewer's adapters; then cached.
     */
    private GradientModel gradientModel = null;

    private PropertyChangeListener backgroundGradientListener = new PropertyChangeListener()
    {
        @Override
        public void handleChange(PropertyChangeEvent event)
        {
            // Reacts only to the background-gradient-value property, and only when the active
            // part's background fill is a Gradient.
            if (event.getPropertyName().equals(StyleProperty.P_BACKGROUND_GRADIENT_VALUE.getPropertyName()) && (Object) getGradientModel().getActiveHandler().getTargetTransform().getStyle().getBackground().getFill() instanceof Gradient)
            {
                // Pushes the target's current gradient into the model so the handles track edits
                // made through the style.
                getGradientModel().setGradient((Gradient) (Object) getGradientModel().getActiveHandler().getTargetTransform().getStyle().getBackground().getFill());
            }
        }
    };

    private ChangeListener<Integer> stepIndexListener = (value, oldValue, newValue) ->
    {
        // Step-index changes matter only while handles exist; a null index leaves the current
        // selection untouched.
        if (hasHandles(getHost().getRoot()) && newValue != null)
        {
            selectHandle(newValue);
        }
    };

    private ChangeListener<Boolean> activeListener = (value, oldValue, newValue) ->
    {
        // Handles are present exactly while the model reports active.
        if (newValue)
        {
            addHandles(getHost().getRoot());
        }
        else
        {
            removeHandles(getHost().getRoot());
        }
    };

    private ChangeListener<Gradient> gradientListener = (value, oldValue, newValue) ->
    {
        if (getGradientModel().isActive() && newValue != null)
        {
            // Only stop handles are counted, because the handle list also holds the line feedback.
            // For example, 3 stops against 2 stop handles triggers a full rebuild into 1 line plus
            // 3 stop handles.
            if (newValue.getStops().size() != getHandles(getHost().getRoot()).stream().
                    filter(GradientStopHandlePart.class::isInstance).count())
            {
                if (hasHandles(getHost().getRoot()))
                {
                    removeHandles(getHost().getRoot());
                }
                // addHandles also reapplies the step-index selection to the rebuilt handles.
                addHandles(getHost().getRoot());
            }
            else
            {
                // With an unchanged stop count the existing handles are reused and only their
                // visuals are refreshed.
                refreshVisuals();

                // The part's dimension, with the border width passed to subtract on both axes, is
                // the size the background paint is built for.
                Size size = PartGeometryUtils.getPartDimension(getGradientModel().getActiveHandler());
                ElementLookAndFeel activeStyle = getGradientModel().getActiveHandler().getTargetTransform().getStyle();
                double strokeWidth = activeStyle.getBorderStyle().getBorderWidth();
                size.subtract(new Size(strokeWidth, strokeWidth));

                // updates all the content part background as well
                Paint paint = FxStyleUtils.toPaint(activeStyle.getBackgroundStyle(), activeStyle.getBorderStyle(), size);
                ((StyledVisualPart) getGradientModel().getActiveHandler()).applyStyle(StyleProperty.P_BACKGROUND_PAINT, paint, null);

                DiagramModel adapter = getHost().getViewer().getAdapter(DiagramModel.class);
                // Without a DiagramModel the new paint reaches only the active part.
                if (adapter != null)
                {
                    for (IContentPart part : adapter.getSelectionUnmodifiable())
                    {
                        // skip the part itself and parts without a styled target
                        if (part.equals(getGradientModel().getActiveHandler()) || !(part instanceof StyledVisualPart) || ((LayoutPart) part).getTargetTransform() == null)
                        {
                            continue;
                        }
                        ElementLookAndFeel styleSet = ((LayoutPart) part).getTargetTransform().getStyle();
                        // Only selected parts whose background is enabled and set to a gradient
                        // receive the same paint.
                        if (styleSet.getBackground() != null && styleSet.getBackground().isEnabled() && styleSet.getBackground().isGradient())
                        {
                            ((StyledVisualPart) part).applyStyle(StyleProperty.P_BACKGROUND_PAINT, paint, null);
                        }
                    }
                }
            }
        }
    };

    private ChangeListener<LayoutPart<?>> activeHandlerListener = (value, oldPart, newPart) ->
    {
        // Moves backgroundGradientListener from the old active part's target transform to the new
        // one, so style changes reach the model only from the current active part.
        if (oldPart != null)
        {
            oldPart.getTargetTransform().removeListener(backgroundGradientListener);
        }
        if (newPart != null)
        {
            newPart.getTargetTransform().addListener(backgroundGradientListener);
        }
    };

    @Override
    protected void doActivate()
    {
        super.doActivate();
        getGradientModel().activeProperty().addListener(activeListener);
        getGradientModel().gradientProperty().addListener(gradientListener);
        getGradientModel().activeHandlerProperty().addListener(activeHandlerListener);
        getGradientModel().stepIndexProperty().addListener(stepIndexListener);
        // An active handler set before activation never fires activeHandlerListener, so its target
        // transform is subscribed here directly.
        if (getGradientModel().getActiveHandler() != null)
        {
            getGradientModel().getActiveHandler().getTargetTransform().addListener(backgroundGradientListener);
        }
    }

    @Override
    protected void doDeactivate()
    {
        super.doDeactivate();
        getGradientModel().activeProperty().removeListener(activeListener);
        getGradientModel().gradientProperty().removeListener(gradientListener);
        getGradientModel().activeHandlerProperty().removeListener(activeHandlerListener);
        getGradientModel().stepIndexProperty().removeListener(stepIndexListener);
        if (getGradientModel().getActiveHandler() != null)
        {
            // Mirrors the subscription made in doActivate.
            getGradientModel().getActiveHandler().getTargetTransform().removeListener(backgroundGradientListener);
        }
    }

    private void refreshVisuals()
    {
        // Refreshes both the stop handles and the line feedback, which are created through the
        // handle factory.
        getHandles(getHost().getRoot()).forEach(part -> part.refreshVisual());
        getFeedback(getHost().getRoot()).forEach(part -> part.refreshVisual());
    }

    private GradientModel getGradientModel()
    {
        if (gradientModel == null)
        {
            gradientModel =  getAdaptable().getViewer()
                    .getAdapter(GradientModel.class);
        }

        return gradientModel;
    }

    /**
     * Creates a new {@link IHandlePartFactory}.
     *
     * @return A new {@link IHandlePartFactory} instance.
     */
    protected IHandlePartFactory getHandlePartFactory(IViewer viewer)
    {
        // Reads the active part and gradient when handles are added. The active part must be a
        // LayoutPart in a LayoutViewer with a DiagramModel. Zoom is captured once here, so the
        // margin insets use that zoom; for example, a margin of 10 at zoom 1.5 gives 15. The
        // gradient and geometry providers are evaluated on each call.
        return (targets, anchorages) ->
        {
            final LayoutPart activePart = (LayoutPart) getGradientModel().getActiveHandler();
            Gradient gradient = getGradientModel().getGradient();

            DiagramModel adapter = activePart.getViewer().getAdapter(DiagramModel.class);
            SimpleObjectProperty property = adapter.transformProperty();

            double zoom = ((LayoutViewer) activePart.getViewer()).getZoomFactor();
            Provider provider = PartGeometryUtils.getGeometryProvider((IContentPart) activePart);

            // The line feedback goes first, then one stop handle per stop with indices 0 to n-1,
            // which selectHandle and the stop-count check rely on.
            List list = new ArrayList<>();
            GradientLineFeedback instance = injector.getInstance(GradientLineFeedback.class);
            instance.setGradientProvider(() -> getGradientModel().getGradient());
            instance.setGeometryProvider(() -> NodeUtils.localToScene(activePart.getVisual(), (IGeometry) provider.get()));
            instance.setTransformProperty(property);
            instance.setInsetsProvider(() ->
            {
                Insets insets = FxStyleUtils.marginInsets(activePart.getTargetTransform());
                return new Insets(insets.getTop() * zoom, insets.getRight() * zoom, insets.getBottom() * zoom, insets.getLeft() * zoom);
            });
            list.add(instance);
            for (int i=0; i < gradient.getStops().size(); i++)
            {
                GradientStopHandlePart gradientStopHandlePart = injector.getInstance(GradientStopHandlePart.class);
                gradientStopHandlePart.setGradientProvider(() -> getGradientModel().getGradient());
                gradientStopHandlePart.setInsetsProvider(() ->
                {
                    Insets insets = FxStyleUtils.marginInsets(activePart.getTargetTransform());
                    return new Insets(insets.getTop() * zoom, insets.getRight() * zoom, insets.getBottom() * zoom, insets.getLeft() * zoom);
                });
                gradientStopHandlePart.setGeometryProvider(() -> NodeUtils.localToScene(activePart.getVisual(), (IGeometry) provider.get()));
                gradientStopHandlePart.setTransformProperty(property);
                gradientStopHandlePart.setStopIndex(i);

                list.add(gradientStopHandlePart);
            }

            return list;
        };
    }

    public void selectHandle(int index)
    {
        if (hasHandles(getHost().getRoot()))
        {
            List<IHandlePart<? extends Node>> handles = getHandles(getHost().getRoot());
            // Selects exactly the stop handle whose index equals index and deselects the rest; an
            // index with no matching handle deselects all.
            for (IHandlePart part : handles)
            {
                if (part instanceof GradientStopHandlePart)
                {
                    ((GradientStopHandlePart) part).setSelected(((GradientStopHandlePart) part).getStopIndex() == index);
                }
            }
        }
    }

    @Override
    protected void addHandles(IVisualPart<? extends Node> host)
    {
        // Applies the model's step index once the base class has created the handles, so a rebuild
        // keeps the selected stop.
        super.addHandles(host);
        Integer stepIndex = getGradientModel().stepIndexProperty().get();
        if (stepIndex != null)
        {
            selectHandle(stepIndex);
        }
    }
}
