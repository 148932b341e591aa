/*
 * Field type for a single choice with type number 4, held as one lazily created shared instance.
 * It keeps the base default value and value check, and only changes the styles offered.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.businessObjects.style.RadioButtonList;
import com.synezo.evc.model.businessObjects.style.SelectBox;
import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Field type: One value chosen among the field's categories.
 */
public class Category extends AttributeType {

	private static Category instance = null;

	private Category() {
		super("Category", 4);
	}

	public static Category getInstance() {
		// The first call builds the instance; later calls return that same object.
		if (instance == null) {
			instance = new Category();
		}
		return instance;
	}

	@Override
	public List<Style> getStyles() {
		List<Style> styles = new ArrayList<Style>();
		// DropDown is added first, so it is the default style; a new list per call lets callers
		// change it without affecting others.
		styles.add(DropDown.getInstance());
		styles.add(NativeDropDown.getInstance());
		styles.add(RadioButtonList.getInstance());
		styles.add(SelectBox.getInstance());
		return styles;
	}
}
