/*
 * Converts element-selection actions to and from XML. Parsing collects target elements by id, from
 * an items list for settings at or above 7.8.0 or from a single item attribute before that. It
 * then reads the value expression and the value type from the same element. An event whose ids all
 * fail to resolve yields null instead of an action.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.SelectElementAction;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class ItemValueEventTranslator implements ComponentRefTranslator<SelectElementAction>, ItemsTranslator{
	
	protected static ItemValueEventTranslator instance = null;
	
	/**
	 * Creates one shared instance on the first call and reuses it afterwards.
	 */
	public static ItemValueEventTranslator getInstance() {
		if (instance == null) instance = new ItemValueEventTranslator();
		return instance;
	}

	@Override
	public Element toElement(SelectElementAction action, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException {
		Element e = new Element(action.getEventActionType().toString());
		// The value item's value is written as the type attribute, and fromElement reads it back
		// through DefaultActionValueType.
		e.setAttribute("type",action.getValueItem().getValue().toString());
		e.addContent(serializeItems(action, exceptions, state));
		e.addContent(ExpressionTranslator.getInstance().toElement(action.getValue(), exceptions, state));
		return e;
	}

	@Override
	public SelectElementAction fromElement(Element eventEl, Object iterationItem, ProjectState state) throws SiteXmlSchemaException {
		String typeStr = eventEl.getAttributeValue("type");
		List<ModelElement> items = new ArrayList<ModelElement>();
		if (state.getSettings().compareTo(new ProjectVersion(7,8,0)) >= 0) {
			Element c = eventEl.getChild("items");
			// Each item child's text is an element id and unknown ids are dropped. With ids a and
			// b where only a resolves, the action targets a alone.
			Iterator<?> it = c.getChildren("item").iterator();
			while (it.hasNext()) {
				Element e = (Element)it.next();
				ModelElement el = state.getElementById(e.getText());
				if (el != null)
					items.add(el);
			}
		} else {
			ModelElement el = state.getElementById(eventEl.getAttributeValue("item"));
			if (el != null)  {
				items.add(el);
			}
		}
		if (items.size() > 0) {
			// The expression is read only when at least one target exists, from the event element
			// with no iteration item.
			AbstractExpressionItem aeit = ExpressionTranslator.getInstance().fromElement(eventEl, null, state);
			return new SelectElementAction(items, aeit, DefaultActionValueType.getActionValueType(typeStr));
		}
		return null;
	}

	@Override
	public List<SelectElementAction> fromElementList(Element eventEl,	Object iterationItem, ProjectState state) {
		return null;
	}

	
}
