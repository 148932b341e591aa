package com.synezo.evc.model.businessLogic;

import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * The selected value of an element that offers a choice (a drop-down, a list, a group of radio
 * buttons).
 */
public class MutableSelectedValue extends Mutable {

	public MutableSelectedValue(ModelElement holder, Object defaultValue, Class type) {
		super(MutablePropertyType.SELECTED_VALUE, holder, defaultValue, type);
	}

	@Override
	public int getMutableType() {
		return 1;
	}
}
