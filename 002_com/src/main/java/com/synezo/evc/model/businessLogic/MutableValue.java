package com.synezo.evc.model.businessLogic;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * The value of an element (the text of an input, the records of a data master, ...).
 */
public class MutableValue extends Mutable {

	public MutableValue(AbstractModel holder, Object defaultValue, Class type) {
		super(holder, defaultValue, type);
	}

	@Override
	public int getMutableType() {
		return 0;
	}
}
