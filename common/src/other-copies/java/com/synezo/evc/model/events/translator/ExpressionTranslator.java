/*
 * Routes expression items between the function and value translators: on write by the item's
 * runtime class, on read by child element name, "Function" or "Value".
 * ExpressionFunctionTranslator calls back into this class for parameters, so the two recurse
 * through a nested expression tree.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ExpressionTranslator implements IElementTranslator<AbstractExpressionItem>{

	/**
	 * ExpressionTranslator's unique instance
	 */
	protected static ExpressionTranslator et = null;
	
	/**
	 * Returns a unique instance of this class
	 * @return ExpressionTranslator
	 */
	public static ExpressionTranslator getInstance()
	{
		if (et == null)
			et = new ExpressionTranslator();
		return et;
	}
	
	@Override
	public Element getElementObject(AbstractExpressionItem exp, TranslatorsUtilities utils) throws MalformedSiteXml {
		Element expressionElement = null;
		// Anything that is not an AbstractFunction is cast to AbstractValue, so any other item
		// type throws ClassCastException.
		if (exp instanceof AbstractFunction)
			expressionElement = ExpressionFunctionTranslator.getInstance().getElementObject((AbstractFunction)exp, utils);
		else
			expressionElement = ExpressionValueTranslator.getInstance().getElementObject((AbstractValue)exp, utils);
		
		return expressionElement;
	}

	@Override
	public AbstractExpressionItem loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
		
		// A Function child wins over a Value child even when the Value comes first; getChild
		// returns only the first child of that name, so a single expression is read.
		if (parent.getChild("Function") != null) {
			Element child = parent.getChild("Function");
			return ExpressionFunctionTranslator.getInstance().loadObject(child, parentObject, utils);
		}
		else if (parent.getChild("Value") != null) {
			Element child = parent.getChild("Value");
			return ExpressionValueTranslator.getInstance().loadObject(child, parentObject, utils);
		}
		else 
			return null;
		
	}

	@Override
	public List<AbstractExpressionItem> loadObjectList(Element parent, Object parentObject,
			TranslatorsUtilities utils) {
		List<AbstractExpressionItem> expressionItems = new ArrayList<AbstractExpressionItem>();
		try	{
		
			// Children are visited in document order and only Function and Value are read, so
			// elements such as "businessObject" or "type" are skipped.
			for (Element child : parent.getChildren()) {
				
				if (child.getName().equals("Function")) {
					expressionItems.add(ExpressionFunctionTranslator.getInstance().loadObject(child, parentObject, utils));
				} else if (child.getName().equals("Value")) {
					expressionItems.add(ExpressionValueTranslator.getInstance().loadObject(child, parentObject, utils));
				}
			}
		} catch (MalformedSiteXml e) {
			// A MalformedSiteXml stops the loop; the stack trace is printed and the items loaded
			// before the failure are returned, with no exception reaching the caller.
			e.printStackTrace();
		}
		return expressionItems;
	}

}
