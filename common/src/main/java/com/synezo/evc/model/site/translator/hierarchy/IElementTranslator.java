package com.synezo.evc.model.site.translator.hierarchy;

import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

import java.util.List;

/**
 * Turns one kind of model object into its element of the classic project file and back.
 */
public interface IElementTranslator<T> {

	/** The element the object is written as. */
	Element getElementObject(T object, TranslatorsUtilities utils) throws MalformedSiteXml;

	/** The object read from the element, attached to the given parent object. */
	T loadObject(Element element, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml;

	/** The objects read from the children of the element. */
	List<T> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml;
}
