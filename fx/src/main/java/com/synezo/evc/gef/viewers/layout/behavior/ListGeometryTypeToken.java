/*
 * Captures the generic type Provider<? extends IGeometry> so that AdapterKey can look up the
 * geometry provider adapter.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;

import org.eclipse.gef.geometry.planar.IGeometry;

class ListGeometryTypeToken extends TypeToken<Provider<? extends IGeometry>> {

}
