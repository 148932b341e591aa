/*
 * Style for radio buttons held as one lazily created shared instance that setStyle can replace; it
 * reports the id "radiobutton", the model type RADIOBUTTONLIST and the look-and-feel type
 * SELECTIONLIST, the same three values as RadioButtonList, plus two public size constants.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

/**
 * The style for RadioButton object
 * 
 */
public class RadioButton extends Style {

	public static final int ITEM_SIZE = 19;
	public static final int LABEL_OFFSET = 13;
	protected static Style instance = null;

	public RadioButton() {
		super();
	}

	public static Style getInstance() {
		if ( instance == null )
			instance = new RadioButton();
		return instance;
	}

	public static Style getStyle() {
		return instance;
	}

	public static void setStyle(Style newInstance) {
		instance = newInstance;
	}

	/**
	 * StyleUtils.getStyleInstance(ObjectAttributeType) returns RadioButtonList's instance for
	 * RADIOBUTTON_LIST, not this one, so getObjectAttributeType yields null for this style.
	 */
	public String getId() {
		return "radiobutton";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.RADIOBUTTONLIST;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.SELECTIONLIST;
	}
}
