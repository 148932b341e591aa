/*
 * Money text input with the id "money", which otherwise takes its model and look-and-feel types
 * from InputText.
 */
package com.synezo.evc.model.businessObjects.style;

public class InputTextMoney extends InputText {

	/**
	 * Giving this singleton a field of its own keeps it apart from the instance cached by
	 * InputText.
	 */
	protected static Style instance3 = null;

	public static Style getInstance() {
		if (instance3 == null) {
			instance3 = new InputTextMoney();
		}
		return instance3;
	}

	public static Style getStyle() {
		return instance3;
	}

	public static void setStyle(Style instance) {
		InputTextMoney.instance3 = instance;
	}

	@Override
	public String getId() {
		return "money";
	}

	@Override
	public boolean isInput() {
		return true;
	}
}
