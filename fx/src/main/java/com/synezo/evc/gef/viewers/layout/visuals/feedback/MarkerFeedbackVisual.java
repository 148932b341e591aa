/*
 * Shows a row of 15-unit marker icons beside a content part's geometry. The row is rebuilt from a
 * provider of marker types and positioned by label transforms computed from that geometry.
 * Refreshes and transform updates stop while the viewer's view state is suppressed. A listener on
 * the view state's visibility property hides the row when the property turns true and refreshes it
 * when it turns false. setContentPart registers that listener and doDeactivate removes it.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.MarkerBehavior;
import com.synezo.evc.gef.viewers.layout.parts.GeometryAnchoredPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class MarkerFeedbackVisual extends ContentFeedbackPart {
    /**
     * Icons are loaded once per class through GefContext and shared by every instance.
     */
    protected static Image eventIcon =
            GefContext.getInstance().getImageByKey("markers/event_icon@2x.png");
    protected static Image hiddenIcon =
            GefContext.getInstance().getImageByKey("markers/hidden_icon@2x.png");
    protected static Image pinIcon =
            GefContext.getInstance().getImageByKey("markers/pin_icon@2x.png");
    protected static Image requirementsIcon =
            GefContext.getInstance().getImageByKey("markers/requirements_icon@2x.png");
    protected static Image warningIcon =
            GefContext.getInstance().getImageByKey("markers/image_warning_icon@2x.png");
    protected static Image lockIcon =
            GefContext.getInstance().getImageByKey("markers/lock-element-position@2x.png");
    protected static Image overrideIcon =
            GefContext.getInstance().getImageByKey("markers/override_icon@2x.png");
    protected static Image missingFontsIcon =
            GefContext.getInstance().getImageByKey("markers/missing_fonts_icon@2x.png");

    private static Map<MarkerBehavior.MARKER_TYPES, Image> markerIcons = new HashMap<>();

    // an icon that did not load (the marker art is in no part) stays a null entry, which
    // rebuildMarkers skips; Map.of refused it and the class failed to initialise
    static {
        markerIcons.put(MarkerBehavior.MARKER_TYPES.HIDDEN, hiddenIcon);
        markerIcons.put(MarkerBehavior.MARKER_TYPES.EVENT, eventIcon);
        markerIcons.put(MarkerBehavior.MARKER_TYPES.REQUIREMENT, requirementsIcon);
        markerIcons.put(MarkerBehavior.MARKER_TYPES.WARNING, warningIcon);
        markerIcons.put(MarkerBehavior.MARKER_TYPES.PIN, pinIcon);
        markerIcons.put(MarkerBehavior.MARKER_TYPES.LOCK, lockIcon);
        markerIcons.put(MarkerBehavior.MARKER_TYPES.OVERRIDE, overrideIcon);
        markerIcons.put(MarkerBehavior.MARKER_TYPES.MISSING_FONT, missingFontsIcon);
    }

    /**
     * Supplies the content geometry in scene coordinates; a null result skips the transform
     * update.
     */
    private Provider<IGeometry> geometryProvider;
    private Provider<List<MarkerBehavior.MARKER_TYPES>> markerTypesProvider;
    /**
     * The last list shown, compared against the next one so that an identical list causes no
     * rebuild.
     */
    private List<MarkerBehavior.MARKER_TYPES> currentMarkerTypes = new ArrayList<>();
    private ChangeListener<? super Boolean> visibilityListener = (v, o, n) -> {
        if (n) {
            // Setting visible to !n here hides the row, since n is true in this branch.
            getVisual().setVisible(!n);
        }
        else {
            refreshVisual();
        }
    };
    private BooleanProperty visibilityProperty;
    private HBox markerContainer;

    /**
     * Builds the visual at once so markerContainer exists before refreshMarkers is called.
     */
    public MarkerFeedbackVisual() {
        getVisual();
    }

    @Override
    protected StackPane doCreateVisual() {
        StackPane pane = new StackPane();
        markerContainer = new HBox();
        markerContainer.setSpacing(0);

        pane.getChildren().add(markerContainer);
        return pane;
    }

    public void updateTransform() {
        final StackPane pane = getVisual();

        // A content part with no viewer is treated as not suppressed.
        boolean isSuppressed = false;
        if (contentPart.getViewer() != null) {
            isSuppressed = ((LayoutViewer) contentPart.getViewer()).getViewState().isSuppressed();
        }

        if (isSuppressed) {
            return;
        }

        final IGeometry groupBounds = geometryProvider.get();
        if (groupBounds == null) {
            return;
        }

        // Visibility is not recomputed while GefContext is locked; the transform is still updated.
        if (!GefContext.isLocked()) {
            updateVisibility(contentPart, groupBounds.getBounds(), getVisual());
        }

        if (pane.getParent() != null) {
            // The cast requires this part to be a GeometryAnchoredPart at runtime; its
            // scene-to-local transform brings the geometry into the pane's parent space.
            final IGeometry transformedGeo = groupBounds.getTransformed(((GeometryAnchoredPart) this).getSceneToLocalTransform());
            final Rectangle bounds = FX2Geometry.toRectangle(pane.getBoundsInLocal());

            // Clearing first replaces the transforms from earlier updates rather than stacking
            // them.
            pane.getTransforms().clear();
            pane.getTransforms().addAll(GeometryUtils.getLabelTransforms(bounds, transformedGeo, 4, 0));
        }
    }

    @Override
    protected void doRefreshVisual(StackPane visual) {
        boolean isSuppressed = false;
        if (contentPart.getViewer() != null) {
            isSuppressed = ((LayoutViewer) contentPart.getViewer()).getViewState().isSuppressed();
        }

        if (isSuppressed) {
            return;
        }

        // The visibility update is deferred to a later pass of the FX thread while the transform
        // is updated now; the provider is checked for null there as well.
        Platform.runLater(() -> {
            final IGeometry groupBounds =
                    this.geometryProvider != null ? this.geometryProvider.get() : null;

            if (groupBounds != null) {
                updateVisibility(contentPart, groupBounds.getBounds(), getVisual());
            }
        });

        if (visual.getParent() != null) {
            // update transforms
            updateTransform();
        }
    }

    public void refreshMarkers() {
        rebuildMarkers();
    }

    private void rebuildMarkers() {
        List<MarkerBehavior.MARKER_TYPES> newMarkerTypes = markerTypesProvider.get();
        // COMMENT is removed from the provider's own list, so it never gets an icon.
        newMarkerTypes.remove(MarkerBehavior.MARKER_TYPES.COMMENT);
        // Order counts: going from PIN, LOCK to LOCK, PIN rebuilds the row.
        if (newMarkerTypes.equals(currentMarkerTypes)) {
            // no op if both lists have the same elements in the same order
            return;
        }

        markerContainer.getChildren().clear();
        // The provider's list object itself is kept, not a copy.
        currentMarkerTypes = newMarkerTypes;
        for (MarkerBehavior.MARKER_TYPES type : newMarkerTypes) {
            if (markerIcons.get(type) != null) {
                ImageView marker = new ImageView(markerIcons.get(type));
                marker.setFitWidth(15.00);
                marker.setFitHeight(15.00);
                // Each icon carries its type under the markerType property and picks on its full
                // box, so transparent pixels still take clicks.
                marker.getProperties().put("markerType", type);
                marker.setPickOnBounds(true);
                markerContainer.getChildren().add(marker);
            }
        }
    }

    public void setGeometryProvider(final Provider<IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }

    public void setMarkerTypesProvider(final Provider<List<MarkerBehavior.MARKER_TYPES>> geometryProvider) {
        this.markerTypesProvider = geometryProvider;
    }

    @Override
    protected void doDeactivate() {
        // The listener is removed before contentPart is cleared; contentPart is null afterward.
        if (visibilityProperty != null) {
            visibilityProperty.removeListener(visibilityListener);
        }
        contentPart = null;
        super.doDeactivate();
    }

    @Override
    public void setContentPart(IContentPart<?> contentPart) {
        super.setContentPart(contentPart);
        if (contentPart != null) {
            // Requires the content part's viewer to be a LayoutViewer with a view state; a null
            // property leaves no listener attached.
            visibilityProperty = ((LayoutViewer) contentPart.getViewer()).getViewState()
                    .getVisibilityProperty();
            if (visibilityProperty != null) {
                visibilityProperty.addListener(visibilityListener);
            }
        }
    }
}
