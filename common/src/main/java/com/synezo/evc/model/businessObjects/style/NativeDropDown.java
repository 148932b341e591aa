/*
 * Style for the native drop-down component, kept as one lazily created shared instance that
 * setStyle can swap; it reports the id "nativedropdown" and NATIVEDROPDOWN as both its model and
 * look-and-feel type, and publishes two public size constants for other code.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

/**
 * The style for NativeDropDown object
 * 
 */
public class NativeDropDown extends com.synezo.evc.model.businessObjects.style.Style {

	protected static Style instance = null;
	public static final int ITEM_HEIGHT = 22;
	public static final int ARROW_WIDTH = 20;
	
	public NativeDropDown() {
		super();
	}

	/**
	 * Returns the cached instance and creates it only when the slot is null; getStyle, by
	 * contrast, never creates one.
	 */
	public static Style getInstance() {
		if ( instance == null )
			instance = new NativeDropDown();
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
		return "nativedropdown";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.NATIVEDROPDOWN;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.NATIVEDROPDOWN;
	}
}
