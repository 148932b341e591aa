package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AbstractRotatedFeedbackVisual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javafx.beans.value.ChangeListener;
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
 * Behavior class that adds feedback over the hovered model item.
 *
 * @see #onHoverChanged(IVisualPart, IVisualPart)
 * @see #createHoverFeedback(IVisualPart, Provider)
 */
public abstract class SelectionHoverFeedbackBehavior extends AbstractBehavior {

    /**
     * The role under which the {@link IFeedbackPartFactory} for hover feedback
     * is registered.
     */
    public static final String SELECTION_HOVER_FEEDBACK_FACTORY_KEY = "SELECTION_HOVER_PART_FACTORY";

    /**
     * Verifies if the tool that is currently being used is enabled or not to
     * show hover feedback.
     *
     * @param mode the tool to with hover feedback is shown.
     * @return A boolean value which indicates whether the hover feedback is been enabled or disabled when the tool is
     * being used.
     */
    protected abstract boolean isHoverEnabled(ToolType mode);

    /**
     * Applies hover feedback on the provided target part.
     *
     * @param targetPart The part that the feedback will be displayed on
     * @see #createHoverFeedback(IVisualPart, Provider)
     */
    @Override
    protected void addFeedback(IVisualPart<? extends Node> targetPart) {
        // Parts without a geometry provider get no hover feedback.
        Provider<? extends IGeometry> geometryProvider = targetPart.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
        if (geometryProvider == null) {
            return;
        }
        // Re-evaluated on every call, so the hint follows moves and zoom of the target in scene
        // coordinates.
        Provider<IGeometry> globalBoundsProvider = () -> {
            IGeometry originalBounds = geometryProvider.get();
            return NodeUtils.localToScene(targetPart.getVisual(), originalBounds);
        };

        // Create the hover feedback
        AbstractRotatedFeedbackVisual hint = createHoverFeedback(targetPart, globalBoundsProvider);

        if (hint != null) {
            // Set the provider to use for positioning
            hint.setGeometryProvider(globalBoundsProvider);

            // Register feedback
            List fbHints = new ArrayList<>();
            fbHints.add(hint);

            List<IVisualPart<? extends Node>> registeredTargetParts = Collections.singletonList(targetPart);
            // Registered under an identity set holding only the target, so the base class can find
            // and remove it in clearFeedback.
            Set<IVisualPart<? extends Node>> key = FxStyleUtils.toIdentitySet(registeredTargetParts);
            List value = fbHints;
            getFeedbackPerTargetSet().put(key, value);

            if (!value.isEmpty()) {
                // Anchoring the hint to the target adds its visual to the viewer.
                addAnchoreds(registeredTargetParts, value);
            }
        }
    }

    /**
     * Creates a {@link AbstractRotatedFeedbackVisual} that presents the hover feedback on the
     * given targetPart. Returns <code>null</code> if no feedback part is created.
     *
     * @param targetPart     The part that the hover feedback will be displayed on
     * @param geomertryProvider The {@link Provider} of the target geometry in scene coordinates.
     */
    protected AbstractRotatedFeedbackVisual createHoverFeedback(IVisualPart<? extends Node> targetPart, Provider<IGeometry> geomertryProvider) {
        // Create feedback part for hover
        IFeedbackPartFactory factory = getFeedbackPartFactory(targetPart.getRoot().getViewer());
        // A missing factory, or a factory that creates nothing, yields null and no hover feedback.
        List<IFeedbackPart<? extends Node>> fbParts = new ArrayList<>();
        if (factory != null) {
            fbParts = factory.createFeedbackParts(Collections.singletonList(targetPart), Collections.emptyMap());
        }

        // Use the first created feedback part
        if (fbParts.isEmpty()) {
            return null;
        }
        // Only the first part is used and any others are dropped. The factory must create an
        // AbstractRotatedFeedbackVisual first.
        return (AbstractRotatedFeedbackVisual) fbParts.get(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clearFeedback() {
        super.clearFeedback();
    }

    /**
     * Returns the {@link BooleanHoverModel} instance that contains the
     * currently hovered content part.
     */
    protected BooleanHoverModel getHoverModel() {
        return ((LayoutViewer) getHost().getRoot().getViewer()).getHoverModel();
    }

    /**
     * Returns the {@link ToolStateModel} instance that contains the tool that is
     * currently being used.
     */
    protected ToolStateModel getSelectionModel() {
        return ((LayoutViewer) getHost().getRoot().getViewer()).getToolStateModel();
    }

    /**
     * Listens to changes in {@link BooleanHoverModel}.
     */
    protected ChangeListener<IVisualPart<? extends Node>> hoverListener = (observable, oldValue, newValue) -> {
        // Hover changes are ignored while the requested tool disables hover feedback.
        if (isHoverEnabled(getSelectionModel().getRequestedTool())) {
            onHoverChanged(oldValue, newValue);
        }
    };

    /**
     * Listens to changes in the {@link ToolStateModel}.
     */
    protected ChangeListener<ToolType> modeListener = (observable, oldValue, newValue) -> {
        // A tool that disables hover clears the hint. A tool that enables it shows feedback at
        // once for the part already hovered, without waiting for the next hover change.
        if (!isHoverEnabled(newValue)) {
            clearFeedback();
        } else {
            IVisualPart hover = getHoverModel().getHover();
            if (hover != null) {
                onHoverChanged(null, hover);
            }

        }
    };

    /**
     * Activates the hover feedback behavior by attaching the
     * {@link #hoverListener} and the {@link #modeListener}.
     */
    @Override
    protected void doActivate() {
        getHoverModel().hoverProperty().addListener(hoverListener);
        getSelectionModel().requestedToolProperty().addListener(modeListener);
    }

    /**
     * Deactivates the hover feedback behavior by detaching the
     * {@link #hoverListener} and the {@link #modeListener}.
     */
    @Override
    protected void doDeactivate() {
        super.doDeactivate();
        getHoverModel().hoverProperty().removeListener(hoverListener);
        getSelectionModel().requestedToolProperty().removeListener(modeListener);
    }

    /**
     * Called whenever the {@link BooleanHoverModel} changed.
     *
     * @param oldHost The previously hovered part
     * @param newHost The currently hovered part
     */
    protected void onHoverChanged(IVisualPart<? extends Node> oldHost,
                                  IVisualPart<? extends Node> newHost) {
        // Clear old hint
        clearFeedback();


        // Old feedback is cleared first. Only styled parts that are not the canvas get a new hint.
        if (newHost instanceof StyledVisualPart && !(newHost instanceof CanvasPart)) {
            addFeedback((StyledVisualPart) newHost);
        }
    }

    /**
     * Returns the {@link IFeedbackPartFactory} registered at
     * {@link #SELECTION_HOVER_FEEDBACK_FACTORY_KEY}.
     */
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return getFeedbackPartFactory(viewer, SELECTION_HOVER_FEEDBACK_FACTORY_KEY);
    }
}
