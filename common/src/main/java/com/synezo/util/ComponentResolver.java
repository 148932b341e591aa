package com.synezo.util;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;

/**
 * Finds the component whose interactions are in force for a styled component.
 */
public class ComponentResolver {

	/**
	 * The owner of the component's interactions when they belong to another component (a custom
	 * component whose instance this is), else the component itself.
	 * @param component (AbstractStyledComponent)
	 * @return (CanvasComponentModel)
	 */
	public static CanvasComponentModel resolveComponent(AbstractStyledComponent component) {
		if (component.getInteractions() != null && component.getInteractions().getOwner() != null)
			return component.getInteractions().getOwner();
		return (CanvasComponentModel) component;
	}
}
