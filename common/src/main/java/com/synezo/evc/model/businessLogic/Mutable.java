package com.synezo.evc.model.businessLogic;

import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * A value of a model element that events can change while the simulation runs (the text of an
 * input, the selected item of a list, the records of a data master), under the name the older
 * callers use: an ExpressionProperty whose owner is the holder and whose dependents are the
 * expressions that read it.
 */
public abstract class Mutable extends ExpressionProperty {

	/**
	 * The current value starts as the default value itself (the same object, not a copy).
	 */
	public Mutable(MutablePropertyType propertyType, ModelElement holder, Object defaultValue, Class type) {
		super(propertyType, holder, defaultValue, type);
	}

	public Class getType() {
		return getValueType();
	}

	public void setType(Class type) {
		setValueType(type);
	}
}
