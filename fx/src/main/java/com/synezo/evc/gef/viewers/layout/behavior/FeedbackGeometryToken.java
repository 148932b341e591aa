package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;

import org.eclipse.gef.geometry.planar.IGeometry;

/**
 * Type token for the geometry provider adapter used by feedback parts.
 */
class FeedbackGeometryToken extends TypeToken<Provider<? extends IGeometry>> {
  /**
   * Subclassing TypeToken keeps the generic type Provider<? extends IGeometry> available at
   * runtime for the adapter key.
   */
  final SelectionHandlesBehavior owner;

  FeedbackGeometryToken(SelectionHandlesBehavior owner) {
    this.owner = owner;
  }
}
