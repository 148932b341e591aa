package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.InputNumber;
import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Field type: A number.
 */
public class Number extends AttributeType {

	private static Number instance = null;

	private Number() {
		super("Number", 1);
	}

	public static Number getInstance() {
		if (instance == null) {
			instance = new Number();
		}
		return instance;
	}

	@Override
	public List<Style> getStyles() {
		List<Style> styles = new ArrayList<Style>();
		styles.add(InputNumber.getInstance());
		return styles;
	}

	/**
	 * A number as Java reads it ("12", "-3.5"); the empty value passes.
	 */
	@Override
	public boolean checkValue(String value) {
		return isNumber(value, "");
	}

	/**
	 * Whether the value, once the given signs are taken off, is empty or reads as a number.
	 */
	static boolean isNumber(String value, String signs) {
		String number = value.trim();
		for (char sign : signs.toCharArray()) {
			number = number.replace(String.valueOf(sign), "");
		}
		number = number.trim();
		if (number.isEmpty()) {
			return true;
		}
		try {
			Double.parseDouble(number);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
