/*
 * Field type for several chosen categories, kept as one instance created on the first getInstance
 * call; it adds no value check of its own.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.CheckBoxList;
import com.synezo.evc.model.businessObjects.style.MultiSelectBox;
import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Field type: Several values chosen among the field's categories, stored comma-separated.
 */
public class MultiCategory extends AttributeType {

	private static MultiCategory instance = null;

	private MultiCategory() {
		super("MultiCategory", 5);
	}

	public static MultiCategory getInstance() {
		if (instance == null) {
			instance = new MultiCategory();
		}
		return instance;
	}

	@Override
	public List<Style> getStyles() {
		// A new list on each call, so a caller that changes it alters no other caller's list: a
		// check box list or a multi-select box.
		List<Style> styles = new ArrayList<Style>();
		styles.add(CheckBoxList.getInstance());
		styles.add(MultiSelectBox.getInstance());
		return styles;
	}
}
