/*
 * Converts event actions to and from JDOM elements, handing every expression to the shared
 * ExpressionTranslator instance. Writing produces one element named after the action type, with
 * one child for each target that translates without errors. Reading gathers every "Function" child
 * and then every "Value" child into one ExecCommandAction. As a result, functions always come
 * before values in the rebuilt action, whatever their order in the document.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class EventTranslator implements ComponentRefTranslator<EventAction> {

	/** Current instance */
	protected static EventTranslator instance = null;

	/** Retrieves an instance of this translator */
	public static EventTranslator getInstance() {
		// Created on the first call and reused by every later caller.
		if (instance == null) {
			instance = new EventTranslator();
		}
		return instance;
	}

	@Override
	public Element toElement(EventAction item, List<Exception> errors,ProjectState pManager) throws SiteXmlSchemaException{
		
		// Each target is translated into a child element; errors are collected instead of adding the child
		Element e = new Element(item.getActionType().toString());
		for (ModelElement me : item.getTargets()){
			// A fresh error list for each target means one failing target is skipped while the
			// others are still added.
			List<Exception> logError = new ArrayList<Exception>();
			Element tempE=null;
			if(me instanceof AbstractExpressionItem){
				tempE = ExpressionTranslator.getInstance().toElement((AbstractExpressionItem) me, logError,pManager);
			}
			if(me instanceof BusinessObject){
				// A business object target is not translated itself: the element comes from the
				// action's first expression item, so that list must not be empty here.
				tempE = ExpressionTranslator.getInstance().toElement(item.getExpressionItems().get(0), logError,pManager);
			}
			// A target that matches neither type leaves tempE null and is dropped without adding
			// any error.
			if(logError.isEmpty() && tempE!=null)
				e.addContent(tempE);
			else
				errors.addAll(logError);
		}
		
		return e;
	}

	@Override
	public EventAction fromElement(Element e, Object parent,ProjectState pManager) throws SiteXmlSchemaException {
		// Stays null when no child parses, so callers get null rather than an action with no
		// items.
		ExecCommandAction tempEda = null;
		List<AbstractExpressionItem> tempList = new ArrayList<AbstractExpressionItem>();
		List<Element> tempListElement = e.getChildren("Function");
		AbstractExpressionItem ae;
		
		if (tempListElement != null) {
			for (int c = 0; c < tempListElement.size(); c++) {
				ae = ExpressionTranslator.getInstance().parseItem(
						tempListElement.get(c), null,pManager);
				// A Function with an unrecognised name, or whose business object cannot be found,
				// comes back null and is skipped.
				if (ae != null) {
					tempList.add(ae);
				}
			}
		}
		tempListElement = e.getChildren("Value");
		if (tempListElement != null) {
			for (int c = 0; c < tempListElement.size(); c++) {
				ae = ExpressionTranslator.getInstance().parseItem(
						tempListElement.get(c), null ,pManager);
				if (ae != null) {
					tempList.add(ae);
				}
			}
		}
		if (tempList.size() > 0) {
			tempEda = new ExecCommandAction(tempList);
		}
		return tempEda;
	}
	
	@Override
	public List<EventAction> fromElementList(Element context, Object parent,ProjectState pManager) {
		return null;
	}
}
