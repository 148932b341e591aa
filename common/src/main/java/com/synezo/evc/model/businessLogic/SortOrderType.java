/*
 * Two sort directions, each printing its description, "ascendant" or "descendant", through
 * toString.
 */
package com.synezo.evc.model.businessLogic;

public enum SortOrderType {
	SORT_ASC("ascendant"), SORT_DESC("descendant");

	private String description;

	SortOrderType(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
