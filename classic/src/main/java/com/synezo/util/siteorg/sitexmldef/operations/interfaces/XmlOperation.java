package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

import org.jdom.Element;

/**
 * Undoable operation whose result is an XML element.
 */
public interface XmlOperation extends Undoable {
	/**
	 * Narrows the result to a JDOM Element and drops the checked exception.
	 */
	public Element execute2();
}
