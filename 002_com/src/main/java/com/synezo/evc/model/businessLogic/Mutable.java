package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A value of a model element that events can change while the simulation runs (the text of an
 * input, the selected item of a list, the records of a data master). The expressions that read it
 * are listed here so that they can be found and retargeted when the element is copied or removed.
 */
public abstract class Mutable {

	/** The element whose value this is. */
	protected AbstractModel holder;

	protected Object value;

	/** The class of the value (String.class, List.class, ...); null when any value is allowed. */
	protected Class type;

	protected List<MutableExpressionValue> listExpressionItems = new ArrayList<MutableExpressionValue>();

	/**
	 * The current value starts as the default value itself (the same object, not a copy).
	 */
	public Mutable(AbstractModel holder, Object defaultValue, Class type) {
		this.holder = holder;
		this.value = defaultValue;
		this.type = type;
	}

	/**
	 * 0 for the value of an element, 1 for the selected value of a list.
	 */
	public abstract int getMutableType();

	public AbstractModel getHolder() {
		return holder;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Class getType() {
		return type;
	}

	public void setType(Class type) {
		this.type = type;
	}

	/**
	 * The expressions that read this value.
	 */
	public List<MutableExpressionValue> getListExpressionItems() {
		return listExpressionItems;
	}
}
