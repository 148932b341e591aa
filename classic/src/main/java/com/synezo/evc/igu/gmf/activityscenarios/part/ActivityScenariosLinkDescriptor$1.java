/*
 * A small IAdaptable that answers requests for IElementType with the type given to its constructor
 * and returns null for any other adapter class; it also holds the link descriptor it was built
 * with.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

class ActivityScenariosLinkDescriptor$1 implements IAdaptable {
	final ActivityScenariosLinkDescriptor descriptor;
	private final IElementType elementTypeCopy;

	ActivityScenariosLinkDescriptor$1(ActivityScenariosLinkDescriptor descriptor, IElementType type) {
		this.descriptor = descriptor;
		elementTypeCopy = type;
	}

	public Object getAdapter(Class adapter) {
		if (IElementType.class.equals(adapter)) {
			return elementTypeCopy;
		}
		return null;
	}
}
