/*
 * Captures the generic type Provider<? extends IGeometry> as a Guava TypeToken and carries a
 * ProviderHolder alongside it.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;

import org.eclipse.gef.geometry.planar.IGeometry;

class ProviderGeometryTypeToken extends TypeToken<Provider<? extends IGeometry>> {
  final ProviderHost.ProviderHolder holder;

  ProviderGeometryTypeToken(ProviderHost.ProviderHolder holder) {
    this.holder = holder;
  }
}
