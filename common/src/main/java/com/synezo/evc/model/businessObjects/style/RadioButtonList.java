/*
 * Style for radio button lists held as one lazily created shared instance that setStyle can
 * replace; it reports the id "radiobutton", the RADIOBUTTONLIST model type and the SELECTIONLIST
 * look-and-feel type, the same three values as RadioButton.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

/**
 * The style for RadioButtonList object
 * 
 */
public class RadioButtonList extends Style {

	protected static Style instance = null;

	public RadioButtonList() {
		super();
	}

	public static Style getInstance() {
		if ( instance == null )
			instance = new RadioButtonList();
		return instance;
	}

	/**
	 * Returns the shared style instance
	 */
	public static Style getStyle() {
		return instance;
	}

	/**
	 * Replaces the shared style instance
	 */
	public static void setStyle(Style newInstance) {
		instance = newInstance;
	}

	/**
	 * Shares this id with RadioButton, so code keyed by getId cannot tell the two apart; getName,
	 * built from the class's simple name, still can.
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
