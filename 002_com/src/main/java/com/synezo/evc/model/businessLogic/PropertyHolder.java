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
}
