package com.synezo.util;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

/**
 * Conversions between model elements and the masters they come from.
 */
public class ModelHelper {

	/**
	 * The master an element is shown from: the master of a master instance, else the master the
	 * element sits in; null when there is none.
	 */
	public static CustomComponent asCustomComponent(ModelElement element) {
		if (element instanceof CustomComponentItem) {
			return ((CustomComponentItem) element).getMaster();
		}
		return (CustomComponent) ComponentUtils.findAncestorOfClass(element, CustomComponent.class);
	}
}
