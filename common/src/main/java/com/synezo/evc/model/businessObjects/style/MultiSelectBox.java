/*
 * Style for the multi-selection box component: one lazily created shared instance, replaceable
 * through setStyle, that reports the id "multiselectionbox", the MULTISELECTIONLIST model type and
 * the SELECTIONLIST look-and-feel type.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

/**
 * The style for MultiSelectBox object
 * 
 */
public class MultiSelectBox extends com.synezo.evc.model.businessObjects.style.Style {

	/**
	 * Static and declared per style class, so each class keeps its own slot; getStyle reads it
	 * directly and returns null until getInstance or setStyle has filled it.
	 */
	protected static Style instance = null;

	public MultiSelectBox() {
		super();
	}

	/**
	 * Creates the instance on the first call only; after setStyle(null) the next call builds a new
	 * one.
	 */
	public static Style getInstance() {
		if ( instance == null )
			instance = new MultiSelectBox();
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
		return "multiselectionbox";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.MULTISELECTIONLIST;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.SELECTIONLIST;
	}
}
