/*
 * Converts function nodes of an expression tree to "Function" elements and back. Writing stores
 * the function name as an attribute, adds a "businessObject" child for FBOData functions or a
 * "type" child for FSort, then writes every parameter through ExpressionTranslator, which sends
 * nested functions back here, so a whole tree is written recursively. Reading maps the name
 * attribute to a concrete function class, then loads the Function and Value children as parameters
 * with the new function as their parent, padding New and Modify to the length their business
 * object requires. An unrecognised name or an unknown business object yields null.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessLogic.functions.FAbs;
import com.synezo.evc.model.businessLogic.functions.FAddTo;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FAvg;
import com.synezo.evc.model.businessLogic.functions.FAvgData;
import com.synezo.evc.model.businessLogic.functions.FConcat;
import com.synezo.evc.model.businessLogic.functions.FContains;
import com.synezo.evc.model.businessLogic.functions.FCount;
import com.synezo.evc.model.businessLogic.functions.FCountData;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FDiff;
import com.synezo.evc.model.businessLogic.functions.FSelectDistinct;
import com.synezo.evc.model.businessLogic.functions.FDiv;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FFilter;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FGreater;
import com.synezo.evc.model.businessLogic.functions.FGreaterEquals;
import com.synezo.evc.model.businessLogic.functions.FIndexOf;
import com.synezo.evc.model.businessLogic.functions.FLastPage;
import com.synezo.evc.model.businessLogic.functions.FLess;
import com.synezo.evc.model.businessLogic.functions.FLessEquals;
import com.synezo.evc.model.businessLogic.functions.FLowerCase;
import com.synezo.evc.model.businessLogic.functions.FMax;
import com.synezo.evc.model.businessLogic.functions.FMaxData;
import com.synezo.evc.model.businessLogic.functions.FMin;
import com.synezo.evc.model.businessLogic.functions.FMinData;
import com.synezo.evc.model.businessLogic.functions.FMinus;
import com.synezo.evc.model.businessLogic.functions.FMod;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.functions.FMul;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FNot;
import com.synezo.evc.model.businessLogic.functions.FOr;
import com.synezo.evc.model.businessLogic.functions.FPercent;
import com.synezo.evc.model.businessLogic.functions.FPlus;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.functions.FRegEx;
import com.synezo.evc.model.businessLogic.functions.FRemoveFrom;
import com.synezo.evc.model.businessLogic.functions.FRound;
import com.synezo.evc.model.businessLogic.functions.FSelect;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.evc.model.businessLogic.functions.FSqrt;
import com.synezo.evc.model.businessLogic.functions.FSubstring;
import com.synezo.evc.model.businessLogic.functions.FSumData;
import com.synezo.evc.model.businessLogic.functions.FUpperCase;
import com.synezo.evc.model.businessLogic.functions.FUpperFirstCase;
import com.synezo.evc.model.businessLogic.functions.FXor;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class ExpressionFunctionTranslator implements IElementTranslator<AbstractFunction>{

	/**
	 * ExpressionFunctionTranslator's unique instance
	 */
	protected static ExpressionFunctionTranslator et = null;
	
	/**
	 * Returns a unique instance of this class
	 * @return ExpressionFunctionTranslator
	 */
	public static ExpressionFunctionTranslator getInstance()
	{
		// Built lazily on first use and shared afterwards; ExpressionTranslator reaches it through
		// this accessor for every nested function.
		if (et == null)
			et = new ExpressionFunctionTranslator();
		return et;
	}
	
	@Override
	public Element getElementObject(AbstractFunction function, TranslatorsUtilities utils)
			throws MalformedSiteXml {
		Element functionElement = new Element("Function");
		
		// The name written here is the key loadObject dispatches on, so getFunctionName must
		// return one of the strings matched there for the function to reload.
		functionElement.setAttribute("name", (function.getFunctionName()));
		
		// Only the target business object's name is stored; reading looks it up by that name in
		// the project's business object manager.
		if (function instanceof FBOData) {
			Element boElement = new Element("businessObject");
			boElement.setText(((FBOData)function).getTargetBusinessObject().getName());
			functionElement.addContent(boElement);
		} else if (function instanceof FSort) {
			Element sortElement = new Element("type");
			// The enum constant name is written so SortOrderType.valueOf can rebuild it; a missing
			// or unknown "type" text makes valueOf throw on load.
			sortElement.setText(((FSort)function).getSortOrder().name());
			functionElement.addContent(sortElement);
			
		}
		
		// Parameters are written in list order after the optional businessObject or type child;
		// loading keeps that order because ExpressionTranslator skips children that are neither
		// Function nor Value.
		for (AbstractExpressionItem parameter : function.getParameters()) {
			functionElement.addContent(ExpressionTranslator.getInstance().getElementObject(parameter, utils));
		}
		
		return functionElement;
	}

	@Override
	public AbstractFunction loadObject(Element element, Object parentObject, TranslatorsUtilities utils)
			throws MalformedSiteXml {
		
		// A non-null parent that is not a function yields null; a null parent is accepted for a
		// top-level expression.
		if (parentObject != null && !(parentObject instanceof AbstractFunction))
			return null;
		
		AbstractFunction functionParent = (AbstractFunction)parentObject;
		
		// The name attribute is required: without it nameFunction is null and the first equals
		// call throws NullPointerException.
		String nameFunction = element.getAttributeValue("name");
				
		AbstractFunction function = null;
		
		// Names are matched exactly and case-sensitively down this chain, and the first match
		// decides the class.
		if (nameFunction.equals("Plus")) {
			function = new FPlus(functionParent);
		} else if (nameFunction.equals("Minus")) {
			function = new FMinus(functionParent);
		} else if (nameFunction.equals("Multiply")) {
			function = new FMul(functionParent);
		} else if (nameFunction.equals("Division")) {
			function = new FDiv(functionParent);
		} else if (nameFunction.equals("Max")) {
			function = new FMax(functionParent);
		} else if (nameFunction.equals("Min")) {
			function = new FMin(functionParent);
		} else if (nameFunction.equals("Avg")) {
			function = new FAvg(functionParent);
		} else if (nameFunction.equals("Abs")) {
			function = new FAbs(functionParent);
		} else if (nameFunction.equals("Round")) {
			function = new FRound(functionParent);
		} else if (nameFunction.equals("Percent")) {
			function = new FPercent(functionParent);
		} else if (nameFunction.equals("Sqrt")) {
			function = new FSqrt(functionParent);
		} else if (nameFunction.equals("Mod")) {
			function = new FMod(functionParent);
		} else if (nameFunction.equals("Equals")) {
			function = new FEquals(functionParent);
		} else if (nameFunction.equals("Difference")) {
			function = new FDiff(functionParent);
		} else if (nameFunction.equals("Greater")) {
			function = new FGreater(functionParent);
		} else if (nameFunction.equals("GreaterOrEquals")) {
			function = new FGreaterEquals(functionParent);
		} else if (nameFunction.equals("Less")) {
			function = new FLess(functionParent);
		} else if (nameFunction.equals("LessOrEquals")) {
			function = new FLessEquals(functionParent);
		} else if (nameFunction.equals("Count")) {
			function = new FCount(functionParent);
		} else if (nameFunction.equals("Concat")) {
			function = new FConcat(functionParent);
		} else if (nameFunction.equals("Substring")) {
			function = new FSubstring(functionParent);
		} else if (nameFunction.equals("IndexOf")) {
			function = new FIndexOf(functionParent);
		} else if (nameFunction.equals("Upper")) {
			function = new FUpperCase(functionParent);
		} else if (nameFunction.equals("Lower")) {
			function = new FLowerCase(functionParent);
		} else if (nameFunction.equals("FirstUpper")) {
			function = new FUpperFirstCase(functionParent);
		} else if (nameFunction.equals("Contains")) {
			function = new FContains(functionParent);
		} else if (nameFunction.equals("And")) {
			function = new FAnd(functionParent);
		} else if (nameFunction.equals("Or")) {
			function = new FOr(functionParent);
		} else if (nameFunction.equals("XOr")) {
			function = new FXor(functionParent);
		} else if (nameFunction.equals("Not")) {
			function = new FNot(functionParent);
		} else if (nameFunction.equals("RegExp")) {
			function = new FRegEx(functionParent);
		} else if (nameFunction.equals("Select")) {
			function = new FSelect(functionParent);
		} else if (nameFunction.equals("Filter")) {
			function = new FFilter(functionParent);
		} else if (nameFunction.equals("Distinct") || nameFunction.equals("SelectDistinct")) {
			function = new FSelectDistinct(functionParent);
		} else if (nameFunction.equals("CountData")) {
			function = new FCountData(functionParent);
		} else if (nameFunction.equals("SumData")) {
			function = new FSumData(functionParent);
		} else if (nameFunction.equals("AvgData")) {
			function = new FAvgData(functionParent);
		} else if (nameFunction.equals("MaxData")) {
			function = new FMaxData(functionParent);
		} else if (nameFunction.equals("MinData")) {
			function = new FMinData(functionParent);
		} else if (nameFunction.equals("AddTo")) {
			function = new FAddTo(functionParent);
		} else if (nameFunction.equals("RemoveFrom")) {
			function = new FRemoveFrom(functionParent);
		} else if (nameFunction.equals("Sort")) {
			// Sort is the only function here whose constructor also reads data from the element,
			// the sort order taken from its "type" child.
			function = new FSort(functionParent,SortOrderType.valueOf(element.getChildText("type")));
		} else if (nameFunction.equals("FirstPage")) {
			function = new FFirstPage(functionParent);
		} else if (nameFunction.equals("PreviousPage")) {
			function = new FPreviousPage(functionParent);
		} else if (nameFunction.equals("NextPage")) {
			function = new FNextPage(functionParent);
		} else if (nameFunction.equals("LastPage")) {
			function = new FLastPage(functionParent);
		} else if (nameFunction.equals("New")) {
			// New, Modify and Delete are built from the named business object instead of the
			// parent function; if no object has that name, function stays null and the element
			// loads as null.
			BusinessObject bo =  utils.getProject().getBusiness_objects_manager().getBusinessObject(element.getChildText("businessObject"));
			if (bo != null) {
				function = new FNew(bo);
			}
		} else if (nameFunction.equals("Modify")) {
			BusinessObject bo =  utils.getProject().getBusiness_objects_manager().getBusinessObject(element.getChildText("businessObject"));
			if (bo != null) {
				function = new FModify(bo);
			}
		} else if (nameFunction.equals("Delete")) {
			BusinessObject bo =  utils.getProject().getBusiness_objects_manager().getBusinessObject(element.getChildText("businessObject"));
			if (bo != null) {
				function = new FDelete(bo);
			}
		} else if (nameFunction.equals("Empty")) {
			function = new FEmpty(functionParent);
		}
		
		// An unmatched name reaches here with a null function; ExpressionTranslator.loadObjectList
		// adds that null to its parameter list as it is.
		if (function == null)
			return null;
		
		// Children are loaded with the new function as their parentObject, so nested functions get
		// it as their parent; the list is copied into a Vector for setParameters.
		Vector<AbstractExpressionItem> parameters = new Vector<AbstractExpressionItem>(ExpressionTranslator.getInstance().loadObjectList(element, function, utils));
		
		if (nameFunction.equals("Modify")) {
			// Example: a business object with 3 attributes needs 4 parameters; if 2 were loaded,
			// the loop appends 2 EmptyValue items, giving 4.
			int neededSize = ((FBOData)function).getTargetBusinessObject().getlistObjectAttribute().size() + 1;  //one parameter more than the attributes
			// Only a shortfall is filled; a list already at or above neededSize is kept unchanged,
			// extra entries included.
			if (parameters.size() < neededSize) {
				int having = parameters.size();
				// having is fixed before the loop because parameters.size() grows as items are
				// added; putting the size in the bound would stop the loop early.
				for (int i = 0; i < neededSize - having; i++) {
					parameters.add(new EmptyValue(function));
				}
			}
		} else if (nameFunction.equals("New")) {
			// New needs one parameter per attribute, so with 3 attributes and 1 loaded parameter 2
			// EmptyValue items are appended.
			int neededSize = ((FBOData)function).getTargetBusinessObject().getlistObjectAttribute().size();
			if (parameters.size() < neededSize) {
				int having = parameters.size();
				for (int i = 0; i < neededSize - having; i++) {
					parameters.add(new EmptyValue(function));
				}
			}
		}
		
		// Parameters are set after padding, so a New or Modify function leaves this method with at
		// least the required count.
		function.setParameters(parameters);
	
		return function;
	}

	@Override
	public List<AbstractFunction> loadObjectList(Element parent, Object parentObject,
			TranslatorsUtilities utils) {
		return null;
	}
}
