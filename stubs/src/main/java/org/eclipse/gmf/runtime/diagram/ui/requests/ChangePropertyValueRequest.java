/*
 * Stand-in for the GMF runtime's ChangePropertyValueRequest: asks an edit part to set an appearance property.
 */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.gef.Request;

public class ChangePropertyValueRequest extends Request {

	public static final String REQ_PROPERTY_CHANGE = "property_change";

	private final String propertyName;

	/**
	 * The property ID is stored but not exposed by this stub, whereas the GMF request also offers
	 * getPropertyID.
	 */
	private final String propertyID;

	private Object value;

	public ChangePropertyValueRequest(String propertyName, String propertyID) {
		super(REQ_PROPERTY_CHANGE);
		this.propertyName = propertyName;
		this.propertyID = propertyID;
	}

	public ChangePropertyValueRequest(String propertyName, String propertyID, Object value) {
		this(propertyName, propertyID);
		this.value = value;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
