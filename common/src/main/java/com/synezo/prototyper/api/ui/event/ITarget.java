package com.synezo.prototyper.api.ui.event;

/**
 * A basic interface to retrieve an ID from an object.
 */
public interface ITarget {
	/**
	 * Retrieves the ID. May be an empty <code>String</code>. Use only for
	 * comparing components.
	 * 
	 * @return The id of this component.
	 */
	String getApiId();
}
