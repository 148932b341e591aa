/*
 * Check-box list style held as one lazily created shared instance, with the id "checkboxlist", the
 * CHECKBOXLIST model type and, unlike the single check box, the SELECTIONLIST look-and-feel type.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

public class CheckBoxList extends Style {

	protected static Style instance = null;

	public static Style getInstance() {
		if (instance == null) {
			instance = new CheckBoxList();
		}
		return instance;
	}

	public static Style getStyle() {
		return instance;
	}

	/**
	 * Replaces the shared instance; after null is set, the next getInstance call builds a fresh
	 * CheckBoxList.
	 */
	public static void setStyle(Style instance) {
		CheckBoxList.instance = instance;
	}

	@Override
	public String getId() {
		return "checkboxlist";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.CHECKBOXLIST;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.SELECTIONLIST;
	}
}
