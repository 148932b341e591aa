/*
 * Lists the five style properties offered for replacement, each tied to a dotted key string;
 * getListTexts returns those keys in declaration order.
 */
package com.synezo.evc.operations.findreplace;

import java.util.ArrayList;
import java.util.List;

public enum StylePropertySelection {
	FONT_FAMILY("ReplaceStyleInDialogPane.styleOptions.family"),
	FONT_SIZE("ReplaceStyleInDialogPane.styleOptions.size"),
	COLOR("ReplaceStyleInDialogPane.styleOptions.color"),
	FONT_COLOR("ReplaceStyleInDialogPane.styleOptions.fontColor"),
	BACKGROUND_COLOR("ReplaceStyleInDialogPane.styleOptions.backgroundColor");

	private String text;

	StylePropertySelection(String text) {
		this.text = text;
	}

	/**
	 * Builds a new list on each call, so a caller may change it freely.
	 */
	public static List<String> getListTexts() {
		List<String> elements = new ArrayList<String>();
		for (StylePropertySelection element : StylePropertySelection.values()) {
			elements.add(element.getText());
		}
		return elements;
	}

	public String getText() {
		return text;
	}
}
