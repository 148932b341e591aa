/*
 * Wraps a list of strings with index-based access. The list constructor keeps the given raw list
 * itself, so edits reach the caller's list and other element types go unchecked.
 */
package com.synezo.evc.gui.dialogs;

import java.util.ArrayList;
import java.util.List;

public class StringList  {
	
	private List<String> values = null;

	public StringList() {
		values = new ArrayList<String>();
	}
	
	public StringList(List values) {
		this.values = values;
	}
	
	public List<String> getValues() {
		return this.values;
	}
	
	public String getValue(int position) {
		return this.values.get(position);
	}
	
	public void addValue(String value) {
		this.values.add(value);
	}
	
	public void insertValue(int position, String value) {
		this.values.add(position, value);
	}
	
	public void removeValue(int position) {
		this.values.remove(position);
	}

	public void setValue(String value, int position) {
		this.values.set(position, value);
	}

}
