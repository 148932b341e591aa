package com.synezo.evc.gef.models;

import com.google.inject.Provider;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * The selection of a layout viewer's diagram, with the viewer's state that its handles and
 * feedback read: the alt and command key flags, the selection geometry, whether feedback
 * readouts anchor at the bottom, and the diagram's title.
 */
public class DiagramModel extends SelectionModel {

    private final SimpleObjectProperty<Boolean> altProperty = new SimpleObjectProperty<>(false);
    private final SimpleObjectProperty<Boolean> cmdProperty = new SimpleObjectProperty<>(false);
    private final SimpleObjectProperty<IGeometry> borderTypeProperty = new SimpleObjectProperty<>();
    private final SimpleObjectProperty<AffineTransform> transformProperty = new SimpleObjectProperty<>();
    private boolean feedbackOption;
    private String title;

    public DiagramModel() {
        // Each time the selection is set, its geometry is computed again.
        getSelectionUnmodifiable().addListener((ListChangeListener<IContentPart<? extends Node>>) change -> updateSelectionGeometry());
    }

    public SimpleObjectProperty<Boolean> getAltProperty() {
        return altProperty;
    }

    public SimpleObjectProperty<Boolean> getCmdProperty() {
        return cmdProperty;
    }

    /**
     * The selection geometry, in the feedback layer's coordinates: the outline a selected part's
     * geometry provider (GRAPHICAL_ITEM_GEOMETRY_PROVIDER) gives, or the union of the bounds of
     * several; null while nothing with a geometry is selected.
     */
    public SimpleObjectProperty<IGeometry> getBorderTypeProperty() {
        return borderTypeProperty;
    }

    /**
     * The scene-to-local transform that the gradient feedback and handles take before their
     * parent's; empty, so they use their parent's.
     */
    public SimpleObjectProperty<AffineTransform> transformProperty() {
        return transformProperty;
    }

    public boolean getFeedbackOption() {
        return feedbackOption;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Computes the selection geometry again from the parts' current bounds, so the handles and
     * feedback placed on it follow the parts while they are dragged; the handle parts themselves
     * stay, the one being dragged included.
     */
    public void refresh() {
        // a size set while dragging is laid out first, so that the parts' bounds hold it
        getSelectionUnmodifiable().stream().map(part -> part.getVisual().getParent()).filter(p -> p != null).forEach(Parent::layout);
        updateSelectionGeometry();
    }

    @SuppressWarnings("unchecked")
    private void updateSelectionGeometry() {
        IGeometry selection = null;
        int count = 0;
        for (IContentPart<? extends Node> part : getSelectionUnmodifiable()) {
            Provider<? extends IGeometry> provider = part.getAdapter(AdapterKey.get(new ProviderTypeToken(this), "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
            IGeometry geometry = provider == null ? null : provider.get();
            if (geometry == null || part.getVisual() == null) {
                continue;
            }
            IGeometry sceneGeometry = NodeUtils.localToScene(part.getVisual(), geometry);
            // One part keeps its own (possibly rotated) outline; several give their bounds' union.
            selection = count == 0 ? sceneGeometry : selection.getBounds().getUnioned(sceneGeometry.getBounds());
            count++;
        }
        if (selection != null && getAdaptable() instanceof LayoutViewer && ((LayoutViewer) getAdaptable()).getLayers() != null) {
            selection = NodeUtils.sceneToLocal(((LayoutViewer) getAdaptable()).getLayers().getFeedbackLayer(), selection);
        }
        borderTypeProperty.set(selection);
    }
}
