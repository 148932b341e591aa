/*
 * Converts enable/disable actions between jdom2 elements and EnableElementEvent objects through
 * one lazily created shared instance. Reading resolves stored target ids against the ProjectState
 * and picks the storage layout by project version. Writing names the element after the action type
 * and adds the enable flag and the serialized target items.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.EnableElementEvent;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Factory to translate EnableElement Events to sitexml elements and to EnableElement Events objects.
 *
 */
public class EnableElementTranslator implements ComponentRefTranslator<EnableElementEvent>, ItemsTranslator {

	protected static EnableElementTranslator instance = null;

	/**
	 * Returns the shared translator, creating it on the first call; EventActionTranslator reaches
	 * this class only through this method.
	 */
	public static EnableElementTranslator getInstance() {
		if (instance == null)
			instance = new EnableElementTranslator();
		return instance;
	}

	@Override
	public EnableElementEvent fromElement(Element elem, Object handler, ProjectState projectState) throws SiteXmlSchemaException {

		List<ModelElement> elements = new ArrayList<>();

		// From 7.8.0 the targets are stored as a list of item children
		if (projectState.getSettings().compareTo(new ProjectVersion(7, 8, 0)) >= 0) {
			// Each item child holds one element id as its text; ids the project cannot resolve are
			// skipped rather than failing the load.
			List<Element> itemElements = elem.getChild("items").getChildren("item");

			for (Element itemElement : itemElements) {
				ModelElement element = projectState.getElementById(itemElement.getText());
				if (element != null) {
					elements.add(element);
				}
			}

		}else{
			// Projects before 7.8.0 hold a single target id in the item attribute, so at most one
			// element is found here.
			ModelElement element = projectState.getElementById(elem.getAttributeValue("item"));
			if (element != null) {
				elements.add(element);
			}
		}

		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
		// different value yields a disabling action.
		String handlerId = elem.getAttributeValue("enable");
		EnableElementEvent event = null;
		// With no resolved target the method returns null, and EventActionTranslator.fromElement
		// then skips setting execution type and delay.
		if (elements.size() > 0) {
			event = new EnableElementEvent(elements, Boolean.parseBoolean(handlerId));
		}

		return event;
	}


	@Override
	public List<EnableElementEvent> fromElementList(Element elem, Object obj, ProjectState projectState) {
		return null;
	}

	@Override
	public Element toElement(EnableElementEvent elementStyle, List<Exception> exceptions, ProjectState settings) throws SiteXmlSchemaException {
		Element elem = new Element (elementStyle.getActionType().toString());

		DocumentWriter.setAttribute("enable", elem, () -> Boolean.toString(elementStyle.isEnabled()), "true", exceptions);

		elem.addContent(ItemsTranslator.super.serializeItems(elementStyle, exceptions,settings));

		return elem;
	}
}
