package com.synezo.siteXmlDef.Igu.model;

/**
 * An element that gets a key (its label) unique within its canvas. The key is made from the
 * element's default name when it has no label yet.
 */
public interface KeyedElement {

	/**
	 * The element's current key, or null when none has been given.
	 */
	String getLabel();

	/**
	 * The name new keys of this kind of element are made from.
	 */
	String getDefaultName();
}
