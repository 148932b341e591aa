package com.synezo.evc.model.businessLogic;

import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.List;

/**
 * Gives access to an element's expression properties by property type.
 */
public interface PropertyHolder {

	public boolean hasProperty(MutablePropertyType type);

	public ExpressionProperty getProperty(MutablePropertyType type);
	
	public List<ExpressionProperty> getProperties();

	/**
	 * Resizes the holder from one size to the other (the operations call it after a dimension
	 * change and to bring an instance back to its master's size): a styled holder takes the new size.
	 */
	public default void resize(com.synezo.evc.model.Size from, com.synezo.evc.model.Size to) {
		if (this instanceof com.synezo.siteXmlDef.model.AbstractStyledComponent) {
			((com.synezo.siteXmlDef.model.AbstractStyledComponent) this).setSize(to.copy());
		}
	}

	/** The property of the given type (getProperty). */
	public default ExpressionProperty a(MutablePropertyType type) {
		return getProperty(type);
	}
}
