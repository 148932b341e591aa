/*
 * Writes an ExecEvent action as an element named after its event type holding one expression
 * child, and rebuilds it by reading an expression child through ExpressionTranslator.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class ExecEventTranslator implements IElementTranslator<EventAction>{

	/**
	 * ExecEventTranslator's unique instance
	 */
	protected static ExecEventTranslator et = null;
	
	/**
	 * Returns a unique instance of this class
	 * @return ExecEventTranslator
	 */
	public static ExecEventTranslator getInstance()
	{
		if (et == null)
			et = new ExecEventTranslator();
		return et;
	}
	
	@Override
	public Element getElementObject(EventAction event, TranslatorsUtilities utils)
			throws MalformedSiteXml {
		Element eventActionElement = new Element(event.getType().toString());
		
		Element value;
		
		// The action is cast to ExecEvent, so only ExecEvent instances can be written; its value
		// is handed to ExpressionTranslator, which picks the function or value translator.
		value = ExpressionTranslator.getInstance().getElementObject(((ExecEvent)event).getValue(), utils);
		eventActionElement.addContent(value);
		
		return eventActionElement;
	}

	@Override
	public EventAction loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
			throws MalformedSiteXml {
		ExecEvent action = null;
		
		// The expression root gets a null parent, which ExpressionFunctionTranslator accepts for a
		// top-level function; when parent holds neither a Function nor a Value child, value is
		// null, no action is built and null is returned.
		AbstractExpressionItem value = ExpressionTranslator.getInstance().loadObject(parent, null, utils);
		if (value != null) {
			action = new ExecEvent(value);
		}
		
		return action;
	}

	@Override
	public List<EventAction> loadObjectList(Element parent, Object parentObject,
			TranslatorsUtilities utils) {
		return null;
	}
}
