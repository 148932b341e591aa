package com.synezo.evc.model.businessLogic;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * The selected value of an element that offers a choice (a drop-down, a list, a group of radio
 * buttons).
 */
public class MutableSelectedValue extends Mutable {

	public MutableSelectedValue(AbstractModel holder, Object defaultValue, Class type) {
		super(holder, defaultValue, type);
	}

	@Override
	public int getMutableType() {
		return 1;
	}
}
