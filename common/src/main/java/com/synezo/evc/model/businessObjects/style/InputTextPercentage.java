/*
 * Percentage text input with the id "percentage", which otherwise takes its model and
 * look-and-feel types from InputText.
 */
package com.synezo.evc.model.businessObjects.style;

public class InputTextPercentage extends InputText {

	protected static Style instance4 = null;

	/**
	 * Returns an InputTextPercentage rather than the instance cached by InputText, unless setStyle
	 * has installed another Style.
	 */
	public static Style getInstance() {
		if (instance4 == null) {
			instance4 = new InputTextPercentage();
		}
		return instance4;
	}

	public static Style getStyle() {
		return instance4;
	}

	public static void setStyle(Style instance) {
		InputTextPercentage.instance4 = instance;
	}

	@Override
	public String getId() {
		return "percentage";
	}

	@Override
	public boolean isInput() {
		return true;
	}
}
