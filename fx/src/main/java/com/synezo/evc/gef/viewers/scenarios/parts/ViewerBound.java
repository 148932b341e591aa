/*
 * Marker for parts that are adaptable and bound to a viewer.
 */
package com.synezo.evc.gef.viewers.scenarios.parts;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface ViewerBound extends IAdaptable, IAdaptable.Bound<IViewer> {
}
