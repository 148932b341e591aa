/*
 * Marker type that adds no members beyond those of IAdaptable.
 */
package com.synezo.evc.gef.interfaces;

import org.eclipse.gef.common.adapt.IAdaptable;

public interface AdaptableMarker extends IAdaptable {
}
