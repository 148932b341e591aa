/*
 * URL text input with the id "url", which otherwise takes its model and look-and-feel types from
 * InputText.
 */
package com.synezo.evc.model.businessObjects.style;

public class InputTextUrl extends InputText {

	protected static Style instance5 = null;

	public static Style getInstance() {
		if (instance5 == null) {
			instance5 = new InputTextUrl();
		}
		return instance5;
	}

	public static Style getStyle() {
		return instance5;
	}

	/**
	 * Replaces only this class's instance5; the result of InputText.getInstance stays as it was.
	 */
	public static void setStyle(Style instance) {
		InputTextUrl.instance5 = instance;
	}

	@Override
	public String getId() {
		return "url";
	}

	@Override
	public boolean isInput() {
		return true;
	}
}
