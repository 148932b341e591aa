/*
 * Builds one expression function object from a Function XML element. It picks the function class
 * by the element's "name" attribute and hands it the enclosing function as parent. It then fills
 * the function's parameters through ExpressionLoader.loadObjectList, which calls back into this
 * loader for nested Function children and into ExpressionValueLoader for Value children. The
 * resulting object tree follows the XML nesting, with each nested item given its enclosing
 * function as parentObject. Unknown names, and parents that are not functions, yield null instead
 * of an exception.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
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
import com.synezo.evc.model.businessLogic.functions.FDistinctData;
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
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.Vector;

import org.jdom2.Element;

/**
 * Stateless loader; its single static method is called from ExpressionLoader and, through the
 * parameter loading below, from itself for nested functions.
 */
public class ExpressionFunctionLoader {

  /**
   * Returns the built function with its parameters already set. It returns null when the parent is
   * not a function or the name is not one of the recognised strings.
   */
  @SuppressWarnings("unchecked")
  public static AbstractFunction loadObject(Element element, Object parentObject,
          TranslatorsUtilities utils)
          throws MalformedSiteXml {
    // A null parent is accepted and stands for a function with no enclosing function. Any non-null
    // parent that is not an AbstractFunction makes the method return null without reading the
    // element.
    if (parentObject != null) {
      if (!(parentObject instanceof AbstractFunction)) {
        return null;
      }
    }

    // After the check above this cast cannot fail; a null parentObject simply gives a null
    // functionParent.
    AbstractFunction functionParent = (AbstractFunction) parentObject;
    // JDOM returns null for an absent attribute, so a Function element without "name" makes the
    // first equals call throw NullPointerException. Matching is exact and case-sensitive, so
    // "plus" matches no branch.
    String nameFunction = element.getAttributeValue("name");
    AbstractFunction function = null;
    // Each recognised name builds exactly one class, but the XML name and the class name do not
    // always line up, for example "Multiply" gives FMul, "Difference" gives FDiff, "Distinct"
    // gives FDistinctData and "Upper" gives FUpperCase.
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
    } else if (nameFunction.equals("Distinct")) {
      function = new FDistinctData(functionParent);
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
      function = new FSort(functionParent);
    } else if (nameFunction.equals("FirstPage")) {
      function = new FFirstPage(functionParent);
    } else if (nameFunction.equals("PreviousPage")) {
      function = new FPreviousPage(functionParent);
    } else if (nameFunction.equals("NextPage")) {
      function = new FNextPage(functionParent);
    } else if (nameFunction.equals("LastPage")) {
      function = new FLastPage(functionParent);
    } else if (nameFunction.equals("New")) {
      // Unlike every other branch, "New", "Modify" and "Delete" do not pass functionParent. They
      // look up the business object named by the element's "businessObject" attribute and pass
      // whatever the lookup returns, with no null check.
      BusinessObject bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(element.getAttributeValue("businessObject"));
      function = new FNew(bo);
    } else if (nameFunction.equals("Modify")) {
      BusinessObject bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(element.getAttributeValue("businessObject"));
      function = new FModify(bo);
    } else if (nameFunction.equals("Delete")) {
      BusinessObject bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(element.getAttributeValue("businessObject"));
      function = new FDelete(bo);
    } else if (nameFunction.equals("Empty")) {
      function = new FEmpty(functionParent);
    }

    // An unrecognised name returns here, before any child element is read, so the children of an
    // unknown function are never loaded.
    if (function == null) {
      return null;
    }
    // The new function is passed as parentObject, so every nested value or function is parented to
    // it. Items come back in document order, and null results from the child loaders are kept in
    // place. For example, <Function name="Plus"><Value type="random"/><Function
    // name="Abs"/></Function> gives an FPlus with two parameters, a RandomValue and an FAbs, both
    // parented to the FPlus. A MalformedSiteXml raised deeper down is caught inside
    // loadObjectList, so the list may be cut short rather than the error reaching this method.
    Vector<AbstractExpressionItem> parameters = new Vector<AbstractExpressionItem>(ExpressionLoader.loadObjectList(element, function, utils));
    // Parameters are set only after the function exists, because the children need it as their
    // parent while they are being built.
    function.setParameters(parameters);
    return function;
  }
}
