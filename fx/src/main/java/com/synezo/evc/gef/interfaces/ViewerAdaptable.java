/*
 * Adaptable type bound to an IViewer that adds no members of its own.
 */
package com.synezo.evc.gef.interfaces;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface ViewerAdaptable
		extends IAdaptable, IAdaptable.Bound<IViewer> {
}
