/*
 * A GEF request carrying a target ItemKind and a list of items; the list starts as null and is
 * filled only through setItems.
 */
package com.synezo.evc.igu.main;

import java.util.List;

import org.eclipse.gef.Request;

public  class ItemsRequest extends Request {
	public static final String REQUEST_TYPE = "com.synezo.evc.igu.main.kf";
	List<Object> items = null;
	
	ItemKind target;
	
	public ItemsRequest(ItemKind target) {
		super(REQUEST_TYPE);
		this.target = target;
	}

	public List<Object> getItems() {
		return items;
	}

	public void setItems(List<Object> items) {
		this.items = items;
	}

	public ItemKind getTarget() {
		return target;
	}
}
