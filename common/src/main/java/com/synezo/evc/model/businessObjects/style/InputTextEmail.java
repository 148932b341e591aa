/*
 * Email text input that keeps the model and look-and-feel types of InputText and changes only the
 * id, "email".
 */
package com.synezo.evc.model.businessObjects.style;

public class InputTextEmail extends InputText {

	/**
	 * Its singleton lives in instance2, so creating or setting it never overwrites the instance
	 * cached by InputText.
	 */
	protected static Style instance2 = null;

	public static Style getInstance() {
		if (instance2 == null) {
			instance2 = new InputTextEmail();
		}
		return instance2;
	}

	public static Style getStyle() {
		return instance2;
	}

	public static void setStyle(Style instance) {
		InputTextEmail.instance2 = instance;
	}

	@Override
	public String getId() {
		return "email";
	}

	@Override
	public boolean isInput() {
		return true;
	}
}
