/*
 * An attribute variant for category kinds, whose live values list is handed out directly by
 * getApiValues.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.prototyper.api.ui.data.ICategory;
import com.synezo.prototyper.api.ui.data.IField;

import java.util.ArrayList;
import java.util.List;

public class ObjectCategory extends ObjectAttribute implements ICategory {

	public ObjectCategory(String name, ObjectAttributeType type,
			BusinessObject dataMaster) {
		super(name, type);
		this.dataMaster = dataMaster;
	}

	public ObjectCategory(String name, ObjectAttributeType type) {
		super(name, type);
	}
	
	/**
	 * Takes the field's API id, kind, data master and values. The field must be an
	 * ObjectAttribute, and values is copied so later edits do not reach the source.
	 */
	public ObjectCategory(IField field) {
		super(field.getApiId(), ((ObjectAttribute) field).getType());
		this.dataMaster = ((ObjectAttribute) field).getDataMaster();
		this.values = new ArrayList<String>(((ObjectAttribute) field).getValues());
	}

	public List<String> getApiValues() {
		return this.values;
	}
}
