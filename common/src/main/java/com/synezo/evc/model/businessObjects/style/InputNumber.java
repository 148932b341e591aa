/*
 * Number input style with one shared, lazily created instance; it counts as an input and has the
 * id "number", the INPUTNUMBER model type and the INPUTTEXT look-and-feel type.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

public class InputNumber extends Style {

	protected static Style instance = null;

	/**
	 * Creates the instance only when none is cached, so repeated calls return the same object
	 * until setStyle changes it.
	 */
	public static Style getInstance() {
		if (instance == null) {
			instance = new InputNumber();
		}
		return instance;
	}

	public static Style getStyle() {
		return instance;
	}

	public static void setStyle(Style instance) {
		InputNumber.instance = instance;
	}

	@Override
	public String getId() {
		return "number";
	}

	@Override
	public boolean isInput() {
		return true;
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.INPUTNUMBER;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.INPUTTEXT;
	}
}
