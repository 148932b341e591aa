/*
 * Style for the single-selection box as one lazily created shared instance that setStyle can
 * replace; it reports the id "selectionbox" and SELECTIONLIST as both its model and look-and-feel
 * type.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

/**
 * The style for SelectBox object
 * 
 */
public class SelectBox extends com.synezo.evc.model.businessObjects.style.Style {

	protected static Style instance = null;

	public SelectBox() {
		super();
	}

	public static Style getInstance() {
		// StyleUtils returns this instance for SELECT_LIST and compares styles by identity, so
		// only the current instance maps back to SELECT_LIST.
		if ( instance == null )
			instance = new SelectBox();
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
		return "selectionbox";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.SELECTIONLIST;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.SELECTIONLIST;
	}
}
