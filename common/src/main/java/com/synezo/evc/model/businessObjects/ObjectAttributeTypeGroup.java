/*
 * Groups attribute kinds into coarser families. It gives a mapping from a group to its kinds and a
 * reverse lookup from a kind to its group.
 */
package com.synezo.evc.model.businessObjects;

import java.util.ArrayList;
import java.util.List;

public enum ObjectAttributeTypeGroup {
	
	TEXT,
	DATE,
	CATEGORY,
	BOOLEAN,
	FILE,
	MULTICATEGORY;		
	
	/**
	 * Builds a new list on each call. The order inside a group is fixed, e.g. DATE yields DATE,
	 * TIME, DATE_TIME rather than the enum's declaration order.
	 */
	public static List<ObjectAttributeType> getTypesFromGroupType(ObjectAttributeTypeGroup gt) {
		List<ObjectAttributeType> types = new ArrayList<ObjectAttributeType>();
		switch (gt) {
		case FILE:
			types.add(ObjectAttributeType.FILE);
			break;
		case TEXT:
			types.add(ObjectAttributeType.TEXT);
			types.add(ObjectAttributeType.TEXTAREA);
			types.add(ObjectAttributeType.PASSWORD);
			types.add(ObjectAttributeType.NUMBER);
			types.add(ObjectAttributeType.EMAIL);
			types.add(ObjectAttributeType.URL);
			break;
		case DATE:
			types.add(ObjectAttributeType.DATE);
			types.add(ObjectAttributeType.TIME);
			types.add(ObjectAttributeType.DATE_TIME);
			break;
		case CATEGORY:
			types.add(ObjectAttributeType.RADIOBUTTON_LIST);
			types.add(ObjectAttributeType.DROP_DOWN);
			types.add(ObjectAttributeType.NATIVE_DROP_DOWN);
			types.add(ObjectAttributeType.SELECT_LIST);
			break;
		case MULTICATEGORY:
			types.add(ObjectAttributeType.CHECKBOX_LIST);
			types.add(ObjectAttributeType.MULTI_SELECT_LIST);
			break;
		case BOOLEAN:
			types.add(ObjectAttributeType.BOOLEAN);
			break;
		}
		return types;
	}

	/**
	 * Checks groups in declaration order and returns the first that lists t. A type in no list,
	 * or a null t, falls back to TEXT.
	 */
	public static ObjectAttributeTypeGroup getGroupTypeFromType(ObjectAttributeType t) {
		// Each of the 17 kinds sits in exactly one list, so the loop's order does not change the
		// result. EMAIL, for example, matches on the first pass under TEXT.
		for (ObjectAttributeTypeGroup gt : ObjectAttributeTypeGroup.values())
			if (getTypesFromGroupType(gt).contains(t))
				return gt;
		return TEXT;
	}
}
