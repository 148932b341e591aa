/*
 * Converts AbstractFunction instances to and from "Function" elements, whose name attribute
 * selects the concrete function class. Writing stores the label, then a businessObject uuid for
 * FBOData functions or a sort type for FSort, then each parameter through ExpressionTranslator,
 * which calls back here for nested functions. Reading creates the class for that name and resolves
 * business objects through the ProjectState model. It then builds the parameters by recursing
 * through ExpressionTranslator.fromElementList with the new function as parent, and for New and
 * Modify fits the parameter count to the business object's fields.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessLogic.functions.FAbs;
import com.synezo.evc.model.businessLogic.functions.FAddTo;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FAreaContains;
import com.synezo.evc.model.businessLogic.functions.FAreaIntersect;
import com.synezo.evc.model.businessLogic.functions.FAvg;
import com.synezo.evc.model.businessLogic.functions.FAvgData;
import com.synezo.evc.model.businessLogic.functions.FCeil;
import com.synezo.evc.model.businessLogic.functions.FConcat;
import com.synezo.evc.model.businessLogic.functions.FContains;
import com.synezo.evc.model.businessLogic.functions.FCount;
import com.synezo.evc.model.businessLogic.functions.FCountData;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FDiff;
import com.synezo.evc.model.businessLogic.functions.FDiv;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FFilter;
import com.synezo.evc.model.businessLogic.functions.FFilterDistinct;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FFloor;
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
import com.synezo.evc.model.businessLogic.functions.FPow;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.functions.FRegEx;
import com.synezo.evc.model.businessLogic.functions.FRemoveFrom;
import com.synezo.evc.model.businessLogic.functions.FRound;
import com.synezo.evc.model.businessLogic.functions.FSelect;
import com.synezo.evc.model.businessLogic.functions.FSelectDistinct;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.evc.model.businessLogic.functions.FSqrt;
import com.synezo.evc.model.businessLogic.functions.FSubstring;
import com.synezo.evc.model.businessLogic.functions.FSumData;
import com.synezo.evc.model.businessLogic.functions.FUpperCase;
import com.synezo.evc.model.businessLogic.functions.FUpperFirstCase;
import com.synezo.evc.model.businessLogic.functions.FXor;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.UsageCounter;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class FunctionTranslator implements ComponentRefTranslator<AbstractFunction> {

	protected static FunctionTranslator instance = null;

	public static FunctionTranslator getInstance() {
		if (instance == null) {
			instance = new FunctionTranslator();
		}
		return instance;
	}

	/**
	 * Finds a business object that matches the given ID.
	 */
	private BusinessObject findBusinessObject(String id, ProjectState pManager){
		BusinessObject ret = null;
		// Three lookups in turn: by id, then by name, then by uuid when the project state also
		// implements UsageCounter; the first non-null result wins, and null means none matched.
		ret = pManager.getModel().getBusiness_objects_manager().getBusinessObjectFromId(id);
		if(ret == null)
			ret = pManager.getModel().getBusinessObjectManager().getByName(id);
		if(ret == null && pManager instanceof UsageCounter)
			ret = ((UsageCounter)pManager).findByUuid(id);
		return ret;
	}
	
	@Override
	public Element toElement(AbstractFunction item, List<Exception> errors,ProjectState pManager) throws SiteXmlSchemaException{

		Element e = new Element("Function");
		// fromElement chooses the class from this attribute, so the label must be one of the names
		// it recognises for the element to be read back.
		e.setAttribute("name", item.getLabel());

		// Adds the business object uuid or the sort type
		if (item instanceof FBOData) {
			FBOData fBOData = (FBOData) item;
			// The target business object must be set, since its uuid is read without a check.
			BusinessObject bo = fBOData.getTargetBusinessObject();
			Element eBusObj = new Element("businessObject");
			// Only the uuid is written; on reading, findBusinessObject tries it as an id, then a
			// name, then a uuid.
			eBusObj.setText(bo.getUuid());
			e.addContent(eBusObj);
		} else if (item instanceof FSort) {
			FSort fSort = (FSort) item;
			Element elemntst = new Element("type");
			// The enum constant name is written so that SortOrderType.valueOf can restore it when
			// reading.
			elemntst.setText(fSort.getSortOrder().name());
			e.addContent(elemntst);
		}

		// Parameters follow the businessObject or type child; on reading, fromElementList passes
		// over those two children because it only takes Function and Value elements.
		for (AbstractExpressionItem ei : item.getParameters())
			e.addContent(ExpressionTranslator.getInstance().toElement(ei,
					errors, pManager));

		return e;
	}

	@SuppressWarnings({ "null", "unchecked", "rawtypes" })
	@Override
	public AbstractFunction fromElement(Element e, Object parent,ProjectState pManager)  throws SiteXmlSchemaException {
		AbstractFunction ret = null;

		// A parent that is neither null nor an AbstractFunction yields null without reading the
		// element.
		if (parent == null || parent instanceof AbstractFunction) {

			// The cast also succeeds on null, so a top-level function gets a null parent.
			AbstractFunction fparent = (AbstractFunction) parent;

			// A missing name attribute leaves funcName null, and the first equals call then throws
			// a NullPointerException.
			String funcName = e.getAttributeValue("name");
			if (funcName.equals("Plus")) {
				ret = new FPlus(fparent);

			} else if (funcName.equals("Minus")) {
				ret = new FMinus(fparent);

			} else if (funcName.equals("Multiply")) {
				ret = new FMul(fparent);

			} else if (funcName.equals("Division")) {
				ret = new FDiv(fparent);

			} else if (funcName.equals("Max")) {
				ret = new FMax(fparent);

			} else if (funcName.equals("Min")) {
				ret = new FMin(fparent);

			} else if (funcName.equals("Avg")) {
				ret = new FAvg(fparent);

			} else if (funcName.equals("Abs")) {
				ret = new FAbs(fparent);

			} else if (funcName.equals("Round")) {
				ret = new FRound(fparent);

			} else if (funcName.equals("Percent")) {
				ret = new FPercent(fparent);

			} else if (funcName.equals("Sqrt")) {
				ret = new FSqrt(fparent);

			} else if (funcName.equals("Mod")) {
				ret = new FMod(fparent);

			} else if (funcName.equals("Power")) {
				ret = new FPow(fparent);

			} else if (funcName.equals("Floor")) {
				ret = new FFloor(fparent);

			} else if (funcName.equals("Ceil")) {
				ret = new FCeil(fparent);

			} else if (funcName.equals("Equals")) {
				ret = new FEquals(fparent);

			} else if (funcName.equals("Difference")) {
				ret = new FDiff(fparent);

			} else if (funcName.equals("Greater")) {
				ret = new FGreater(fparent);

			} else if (funcName.equals("GreaterOrEquals")) {
				ret = new FGreaterEquals(fparent);

			} else if (funcName.equals("Less")) {
				ret = new FLess(fparent);

			} else if (funcName.equals("LessOrEquals")) {
				ret = new FLessEquals(fparent);

			} else if (funcName.equals("Count")) {
				ret = new FCount(fparent);

			} else if (funcName.equals("Concat")) {
				ret = new FConcat(fparent);

			} else if (funcName.equals("Substring")) {
				ret = new FSubstring(fparent);

			} else if (funcName.equals("IndexOf")) {
				ret = new FIndexOf(fparent);

			} else if (funcName.equals("Upper")) {
				ret = new FUpperCase(fparent);

			} else if (funcName.equals("Lower")) {
				ret = new FLowerCase(fparent);

			} else if (funcName.equals("FirstUpper")) {
				ret = new FUpperFirstCase(fparent);

			} else if (funcName.equals("Contains")) {
				ret = new FContains(fparent);

			} else if (funcName.equals("And")) {
				ret = new FAnd(fparent);

			} else if (funcName.equals("Or")) {
				ret = new FOr(fparent);

			} else if (funcName.equals("XOr")) {
				ret = new FXor(fparent);

			} else if (funcName.equals("Not")) {
				ret = new FNot(fparent);

			} else if (funcName.equals("RegExp")) {
				ret = new FRegEx(fparent);

			} else if (funcName.equals("Select")) {
				ret = new FSelect(fparent);

			} else if (funcName.equals("SelectDistinct")
					|| funcName.equals("Distinct")) {
				ret = new FSelectDistinct(fparent);

			} else if (funcName.equals("Filter")) {
				ret = new FFilter(fparent);

			} else if (funcName.equals("FilterDistinct")) {
				ret = new FFilterDistinct(fparent);

			} else if (funcName.equals("CountData")) {
				ret = new FCountData(fparent);

			} else if (funcName.equals("SumData")) {
				ret = new FSumData(fparent);

			} else if (funcName.equals("AvgData")) {
				ret = new FAvgData(fparent);

			} else if (funcName.equals("MaxData")) {
				ret = new FMaxData(fparent);

			} else if (funcName.equals("MinData")) {
				ret = new FMinData(fparent);

			} else if (funcName.equals("AddData")
					|| funcName.equals("AddTo")) {
				ret = new FAddTo(fparent);

			} else if (funcName.equals("RemoveData")
					|| funcName.equals("RemoveFrom")) {
				ret = new FRemoveFrom(fparent);

			} else if (funcName.equals("Sort")) {
				// valueOf throws IllegalArgumentException for a type text that is not a constant
				// name, and NullPointerException when the type child is missing.
				FSort fSort = new FSort(fparent,
						SortOrderType.valueOf(e.getChildText("type")));
				ret = fSort;

			} else if (funcName.equals("FirstPage")) {
				ret = new FFirstPage(fparent);

			} else if (funcName.equals("PreviousPage")) {
				ret = new FPreviousPage(fparent);

			} else if (funcName.equals("NextPage")) {
				ret = new FNextPage(fparent);

			} else if (funcName.equals("LastPage")) {
				ret = new FLastPage(fparent);

			} else if (funcName.equals("New")) {
				// New, Modify and Delete are built from their business object alone, without
				// fparent; an id that matches nothing leaves ret null.
				String boID = e.getChildText("businessObject");
				BusinessObject b1 = findBusinessObject(boID,pManager);
				if(b1 != null){
					ret = new FNew(b1);
				}

			} else if (funcName.equals("Modify")) {				
				String boID = e.getChildText("businessObject");
				BusinessObject b1 = findBusinessObject(boID,pManager);
				if(b1 != null){
					ret = new FModify(b1);
				}
			} else if (funcName.equals("Delete")) {
				// Delete resolves its business object the same way, but its parameters are not
				// padded or trimmed below.
				String boID = e.getChildText("businessObject");
				BusinessObject b1 = findBusinessObject(boID,pManager);
				
				if(b1 != null){
					ret = new FDelete(b1);
				}
			}  else if (funcName.equals("Intersect")) {
                ret = new FAreaIntersect(fparent);
            }  else if (funcName.equals("ContainsArea")) {
                ret = new FAreaContains(fparent);
            } else if (funcName.equals("Empty")) {
				ret = new FEmpty(fparent);
			}

			// Unknown names and unresolved business objects end here with null, before any child
			// element is read.
			if (ret == null)
				return null;

			// Children are read with ret as parent, so nested functions hang under this one;
			// copying into a Vector lets the list be resized below and passed to setParameters.
			List<AbstractExpressionItem> arguments = new Vector<AbstractExpressionItem>(ExpressionTranslator.getInstance().fromElementList(e, ret,pManager));
			// Pads or trims the arguments to match the business object's fields
			if(funcName.equals("Modify")){
				// Modify expects one argument more than the object has fields, and the cast relies
				// on ret being an FBOData. Example: 3 fields give nTotal 4, so 2 arguments get two
				// EmptyValue items appended, while 6 arguments lose the last two.
				int nFields = ((FBOData) ret).getTargetBusinessObject().getFields().size();
				int nTotal  = nFields+1;
				int nArgs = arguments.size();
				
				if(arguments.size() < nTotal){
					for(int i=0,mx=nTotal-nArgs;i<mx;i++)	
						arguments.add(new EmptyValue(ret));
				}else if(arguments.size() > nTotal){
					// Removing from the highest index downward keeps the lower indices in place
					// while the list shrinks.
					for(int i=nArgs-1;i>=nTotal;i--){
						arguments.remove(i);
					}
				}
			}else if(funcName.equals("New")){
				// New expects exactly one argument per field. Example: with 3 fields, 1 argument
				// is padded with two EmptyValue items, and 5 arguments keep only the first 3.
				int nFields = ((FBOData) ret).getTargetBusinessObject().getFields().size();
				int nTotal = nFields;
				int nArgs = arguments.size();
				
				if(arguments.size() < nTotal){
					for(int i=0,mx=nTotal-nArgs;i<mx;i++)	
						arguments.add(new EmptyValue(ret));
				}else if(arguments.size() > nTotal){
					for(int i=nArgs-1;i>=nTotal;i--){
						arguments.remove(i);
					}
				}
			}
			
			// The cast holds because arguments was created as a Vector above.
			ret.setParameters((Vector<AbstractExpressionItem>) arguments);
		}
		return ret;
	}
	
	@Override
	public List<AbstractFunction> fromElementList(Element context, Object parent,ProjectState pManager) {
		return null;
	}
}
