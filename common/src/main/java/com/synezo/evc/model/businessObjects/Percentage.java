/*
 * Field type for percentages, one shared instance created on first use, shown as a percentage text
 * input.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.InputTextPercentage;
import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Field type: A percentage.
 */
public class Percentage extends AttributeType {

	private static Percentage instance = null;

	private Percentage() {
		super("Percentage", 8);
	}

	public static Percentage getInstance() {
		if (instance == null) {
			instance = new Percentage();
		}
		return instance;
	}

	@Override
	public List<Style> getStyles() {
		List<Style> styles = new ArrayList<Style>();
		styles.add(InputTextPercentage.getInstance());
		return styles;
	}

	/**
	 * A number, with or without the % sign.
	 */
	@Override
	public boolean checkValue(String value) {
		// The % is removed before parsing, so "12.5%" and "12.5 %" are checked as "12.5"; a lone
		// "%" leaves empty text, which passes.
		return Number.isNumber(value, "%");
	}
}
