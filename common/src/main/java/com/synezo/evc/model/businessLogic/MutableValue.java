package com.synezo.evc.model.businessLogic;

import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * The value of an element (the text of an input, the records of a data master, ...).
 */
public class MutableValue extends Mutable {

	public MutableValue(ModelElement holder, Object defaultValue, Class type) {
		super(MutablePropertyType.VALUE, holder, defaultValue, type);
	}

	@Override
	public int getMutableType() {
		return 0;
	}
}
