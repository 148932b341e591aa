package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

/**
 * The style for TextArea object
 * 
 */
public class TextArea extends Style {

	protected static Style instance = null;

	public TextArea() {
		super();
	}

	public static Style getInstance() {
		if ( instance == null )
			instance = new TextArea();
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
		return "textarea";
	}

	@Override
	public boolean isInput() {
		return true;
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.TEXTAREA;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.INPUTTEXT;
	}
}
