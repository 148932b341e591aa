package com.synezo.evc.gef.viewers.layout.parts;

import com.google.inject.Provider;

import org.eclipse.gef.geometry.planar.IGeometry;

/**
 * A handle placed on the geometry of the part it is anchored on.
 */
public interface IAnchoredHandle {

    /**
     * Sets the provider of the anchorage's geometry, in scene coordinates, that the handle follows.
     */
    void setGeometryProvider(Provider<? extends IGeometry> geometryProvider);
}
