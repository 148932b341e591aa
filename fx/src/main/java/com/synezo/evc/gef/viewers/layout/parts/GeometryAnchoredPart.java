/*
 * Handle part that keeps its own map of anchorages to roles and redraws whenever an externally
 * supplied geometry property changes. Attaching records the role and registers this part with the
 * anchorage before forcing a refresh; detaching undoes both. The geometry listener moves with
 * setGeometryProperty, is removed on deactivation and is re-added on activation. A transform
 * property that is set and non-null overrides the scene-to-local transform of the visual's parent.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.viewers.layout.visuals.handlers.AnchoredHandlePart;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.common.collections.CollectionUtils;
import org.eclipse.gef.common.collections.ObservableSetMultimap;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public abstract class GeometryAnchoredPart<V extends Node> extends AnchoredHandlePart<V> {

    /**
     * Holds one role per anchorage, so attaching the same anchorage again replaces its role.
     */
    protected HashMap<IVisualPart<? extends Node>, String> anchorages3 = new HashMap<>();
    /**
     * Kept in a field so that the same instance is used for both addListener and removeListener.
     */
    private ChangeListener<IGeometry> geometryListener = (obs, oldVal, newVal) -> refreshVisual();
    protected SimpleObjectProperty<IGeometry> geometryProperty;
    protected SimpleObjectProperty<AffineTransform> transformProperty;

    /**
     * Records the anchorage in anchorages3 and tells the anchorage, then forces a refresh.
     */
    @Override
    public void attachToAnchorage(IVisualPart<? extends Node> anchorage, String role) {
        anchorages3.put(anchorage, role);
        anchorage.attachAnchored(this);
        setRefreshVisual(true);
        refreshVisual();
    }

    /**
     * Removes the anchorage from anchorages3 and tells the anchorage.
     */
    @Override
    public void detachFromAnchorage(IVisualPart<? extends Node> anchorage, String role) {
        anchorages3.remove(anchorage);
        anchorage.detachAnchored(this);
    }

    @Override
    public ObservableSetMultimap<IVisualPart<? extends Node>, String> getAnchoragesUnmodifiable() {
        // A new snapshot is built on each call, so later attach or detach calls do not show up in
        // a map already returned.
        ObservableSetMultimap<IVisualPart<? extends Node>, String> anchoragesMap = CollectionUtils.observableHashMultimap();
        for (Map.Entry<IVisualPart<? extends Node>, String> entry : anchorages3.entrySet()){
            anchoragesMap.put(entry.getKey(), entry.getValue());
        }
        return CollectionUtils.unmodifiableObservableSetMultimap(anchoragesMap);
    }

    public AffineTransform getSceneToLocalTransform() {
        if (transformProperty != null && transformProperty.get() != null)
            return transformProperty.get();
        // Without an override, the transform comes from whatever parent the visual currently has.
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
            // Removing before adding keeps a single registration when setGeometryProperty already
            // added the listener, so one change causes one refresh.
            this.geometryProperty.removeListener(geometryListener);
            this.geometryProperty.addListener(geometryListener);
        }
    }

    @Override
    protected void doDeactivate() {
        // Reactivating re-adds the geometry listener.
        super.doDeactivate();
        if (this.geometryProperty != null)
            this.geometryProperty.removeListener(geometryListener);
    }
}
