/*
 * Feedback part that tracks its parent in an observable property and redraws whenever an
 * externally supplied geometry property changes. Attaching to an anchorage only forces a refresh.
 * The anchorages are read from anchorages2 and copied into a new unmodifiable multimap on each
 * call. setGeometryProperty moves the geometry listener to the new property, deactivation removes
 * it and activation re-adds it. A non-null transform property overrides the parent's
 * scene-to-local transform, and the viewer is taken from the root part.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.viewers.layout.visuals.feedback.AnchorageFeedbackPart;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.common.collections.CollectionUtils;
import org.eclipse.gef.common.collections.ObservableSetMultimap;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public abstract class TransformAnchoredPart<V extends Node> extends AnchorageFeedbackPart<V> {

    /**
     * One role per anchorage; getAnchoragesUnmodifiable reads its entries.
     */
    protected HashMap<IVisualPart<? extends Node>, String> anchorages2 = new HashMap<>();
    /**
     * The wrapper lets observers see the parent read-only, while only setParent changes it.
     */
    private ReadOnlyObjectWrapper<IVisualPart<? extends Node>> parentProperty = new ReadOnlyObjectWrapper<>();
    private ChangeListener<IGeometry> geometryListener = (obs, oldVal, newVal) -> refreshVisual();
    protected SimpleObjectProperty<IGeometry> geometryProperty;
    protected SimpleObjectProperty<AffineTransform> transformProperty;

    @Override
    public void attachToAnchorage(IVisualPart<? extends Node> anchorage, String role) {
        // No anchorage is recorded here; the call only flags the visual for refresh and redraws
        // it.
        setRefreshVisual(true);
        refreshVisual();
    }

    @Override
    public void detachFromAnchorage(IVisualPart<? extends Node> anchorage, String role) {
    }

    @Override
    public ObservableSetMultimap<IVisualPart<? extends Node>, String> getAnchoragesUnmodifiable() {
        // A new snapshot is built per call, so it does not track later changes to anchorages2.
        ObservableSetMultimap<IVisualPart<? extends Node>, String> anchoragesMap = CollectionUtils.observableHashMultimap();
        for (Map.Entry<IVisualPart<? extends Node>, String> entry : anchorages2.entrySet()){
            anchoragesMap.put(entry.getKey(), entry.getValue());
        }
        return CollectionUtils.unmodifiableObservableSetMultimap(anchoragesMap);
    }

    @Override
    public void setParent(IVisualPart<? extends Node> parent) {
        // The identity check returns early for the same parent; null is stored like any other
        // parent.
        if (parentProperty.get() == parent)
            return;

        parentProperty.set(parent);
    }

    @Override
    public IVisualPart<? extends Node> getParent() {
        return parentProperty.get();
    }

    public ReadOnlyObjectProperty<IVisualPart<? extends Node>> parentProperty() {
        return parentProperty.getReadOnlyProperty();
    }

    public AffineTransform getSceneToLocalTransform() {
        if (transformProperty != null && transformProperty.get() != null)
            return transformProperty.get();
        // Falls back to the scene-to-local transform of the visual's current parent when no
        // override is set.
        return NodeUtils.getSceneToLocalTx(getVisual().getParent());
    }

    public void setGeometryProperty(SimpleObjectProperty<IGeometry> geometryProperty) {
        // Unhooking the old property first stops a replaced property from still triggering
        // refreshes.
        if (this.geometryProperty != null)
            this.geometryProperty.removeListener(geometryListener);

        this.geometryProperty = geometryProperty;
        if (this.geometryProperty != null)
            this.geometryProperty.addListener(geometryListener);
    }

    public void setTransformProperty(SimpleObjectProperty<AffineTransform> transformProperty) {
        this.transformProperty = transformProperty;
    }

    @Override
    protected void doActivate() {
        super.doActivate();
        if (this.geometryProperty != null) {
            // Remove-then-add avoids a second registration when setGeometryProperty already
            // attached the listener.
            this.geometryProperty.removeListener(geometryListener);
            this.geometryProperty.addListener(geometryListener);
        }
    }

    @Override
    protected void doDeactivate() {
        super.doDeactivate();
        // The property reference is kept but no longer observed; reactivating re-adds the
        // listener.
        if (this.geometryProperty != null)
            this.geometryProperty.removeListener(geometryListener);
    }

    @Override
    public IViewer getViewer() {
        // The viewer is resolved through the root, so it is available only once the part sits
        // under a root.
        return getRoot().getViewer();
    }
}
