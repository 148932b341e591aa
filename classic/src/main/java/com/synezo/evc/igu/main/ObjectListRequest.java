package com.synezo.evc.igu.main;

import java.util.List;

import org.eclipse.gef.Request;

/**
 * Request carrying a list of objects and an item kind.
 */
public class ObjectListRequest extends Request {

	/** The request id. */
	public static final String REQUEST_TYPE = "com.synezo.evc.igu.main.de";
	
	
	/**
	 * Null until setObjects is called. getObjects returns the stored list itself.
	 */
	List<Object> objects = null;

	
	ItemKind kind;
	
	/**
	 * Instantiates a new object list request.
	 */
	public ObjectListRequest(ItemKind kind) {
		// Every instance carries REQUEST_TYPE as its type, so only kind tells requests apart at
		// construction.
		super(REQUEST_TYPE);
		this.kind = kind;
	}

	/**
	 * Gets the object list.
	 * 
	 * @return the object list
	 */
	public List<Object> getObjects() {
		return objects;
	}

	/**
	 * Sets the object list.
	 * 
	 * @param objects
	 *            sets the object list
	 */
	public void setObjects(List<Object> objects) {
		this.objects = objects;
	}
	
	public ItemKind getKind(){
		return kind;
	}
}
