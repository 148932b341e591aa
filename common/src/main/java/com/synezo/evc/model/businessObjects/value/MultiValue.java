/*
 * Holds a list of available string choices together with the one currently selected; the list
 * starts empty, the selection starts null, and nothing checks that the selection is in the list.
 */
package com.synezo.evc.model.businessObjects.value;

import java.util.ArrayList;
import java.util.List;

public class MultiValue {

	/**
	 * The value selected.
	 */
	private String value;
	/**
	 * The list of all available values.
	 */
	private List<String> values;

	public MultiValue() {
		this.values = new ArrayList<String>(0);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<String> getValues() {
		return values;
	}

	public String[] toArray() {
		String[] array = new String[values.size()];
		int i = 0;
		for (String value : values) {
			array[i] = value;
			i++;
		}
		return array;
	}

	/**
	 * Stores the given raw list itself, so the caller's later changes show here; getValues
	 * likewise hands out the live list.
	 */
	public void setValues(List values) {
		this.values = values;
	}

	@Override
	public MultiValue clone() {
		// Copies the choices into the new object's own list, so the clone's list can change
		// without touching this one; the strings themselves are shared.
		MultiValue clon = new MultiValue();
		clon.getValues().addAll(this.values);
		clon.setValue(this.value);
		return clon;
	}

}
