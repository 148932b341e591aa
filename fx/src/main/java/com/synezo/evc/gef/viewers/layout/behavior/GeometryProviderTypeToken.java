/*
 * Subclass of Guava's TypeToken that captures the generic type Provider<? extends IGeometry>, so
 * HoverFeedbackBehavior can build an AdapterKey for a geometry provider adapter.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;

import org.eclipse.gef.geometry.planar.IGeometry;

class GeometryProviderTypeToken extends TypeToken<Provider<? extends IGeometry>> {

    final HoverFeedbackBehavior owner;

    GeometryProviderTypeToken(HoverFeedbackBehavior behavior) {
        super();
        owner = behavior;
    }
}
