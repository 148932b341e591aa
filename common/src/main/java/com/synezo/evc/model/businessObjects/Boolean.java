/*
 * Field type for yes/no values with type number 7, held as one lazily created shared instance. New
 * records start at "false", the field can show as a check box or radio buttons, and checkValue
 * accepts only the two words.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Field type: A yes/no value, "true" or "false".
 */
public class Boolean extends AttributeType {

	private static Boolean instance = null;

	private Boolean() {
		super("Boolean", 7);
	}

	public static Boolean getInstance() {
		// The first call builds the instance; later calls return that same object.
		if (instance == null) {
			instance = new Boolean();
		}
		return instance;
	}

	@Override
	public String getDefaultValue() {
		return "false";
	}

	@Override
	public List<Style> getStyles() {
		List<Style> styles = new ArrayList<Style>();
		styles.add(CheckBox.getInstance());
		// CheckBox is added first, so it is the default style; each call returns a new list.
		styles.add(RadioButton.getInstance());
		return styles;
	}

	/**
	 * "true" or "false", case ignored.
	 */
	@Override
	public boolean checkValue(String value) {
		// Surrounding spaces are trimmed, so " TRUE " passes and "yes" fails; a null value throws
		// NullPointerException.
		return "true".equalsIgnoreCase(value.trim()) || "false".equalsIgnoreCase(value.trim());
	}
}
