/*
 * Style for password fields as one lazily created shared instance that setStyle can swap; it
 * reports the id "password", the PASSWORD model type and the INPUTTEXT look-and-feel type that
 * TextArea also uses.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

/**
 * The style for Password object
 * 
 */
public class Password extends Style {

	protected static Style instance = null;

	public Password() {
		super();
	}

	public static Style getInstance() {
		if ( instance == null )
			instance = new Password();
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

	public String getId() {
		return "password";
	}

	/**
	 * Overrides the base style's false, marking this component as an input.
	 */
	@Override
	public boolean isInput() {
		return true;
	}
	
	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.PASSWORD;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.INPUTTEXT;
	}
}
