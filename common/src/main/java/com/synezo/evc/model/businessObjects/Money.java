/*
 * Field type for amounts, one shared instance created on first use, shown as a money text input
 * and accepting numbers with a currency sign.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.InputTextMoney;
import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Field type: An amount of money.
 */
public class Money extends AttributeType {

	private static Money instance = null;

	private Money() {
		super("Money", 2);
	}

	public static Money getInstance() {
		if (instance == null) {
			instance = new Money();
		}
		return instance;
	}

	@Override
	public List<Style> getStyles() {
		List<Style> styles = new ArrayList<Style>();
		styles.add(InputTextMoney.getInstance());
		return styles;
	}

	/**
	 * A number, with or without a currency sign ($, €, £).
	 */
	@Override
	public boolean checkValue(String value) {
		// Each sign is removed wherever it stands, so "$ 12.50" is checked as "12.50"; "1,000"
		// fails because Double.parseDouble rejects the comma.
		return Number.isNumber(value, "$€£");
	}
}
