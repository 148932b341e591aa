/*
 * Check-box style held as one shared instance that reports the id "checkbox", the CHECKBOX model
 * type and the INPUTTEXT look-and-feel type.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

public class CheckBox extends Style {

	protected static Style instance = null;

	public static Style getInstance() {
		if (instance == null) {
			instance = new CheckBox();
		}
		return instance;
	}

	/**
	 * Returns the current shared instance without creating it, so the result is null until
	 * getInstance or setStyle has run.
	 */
	public static Style getStyle() {
		return instance;
	}

	public static void setStyle(Style instance) {
		CheckBox.instance = instance;
	}

	@Override
	public String getId() {
		return "checkbox";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.CHECKBOX;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.INPUTTEXT;
	}
}
