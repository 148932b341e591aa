/*
 * Plain text input style and the base of the email, money, percentage and URL styles; it counts as
 * an input and has the id "text" and the INPUTTEXT model and look-and-feel types.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

public class InputText extends Style {

	/**
	 * Holds only InputText's own shared instance; each subclass keeps its singleton in a
	 * separately named field.
	 */
	protected static Style instance = null;

	public static Style getInstance() {
		if (instance == null) {
			instance = new InputText();
		}
		return instance;
	}

	public static Style getStyle() {
		return instance;
	}

	public static void setStyle(Style instance) {
		InputText.instance = instance;
	}

	@Override
	public String getId() {
		return "text";
	}

	@Override
	public boolean isInput() {
		return true;
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.INPUTTEXT;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.INPUTTEXT;
	}
}
