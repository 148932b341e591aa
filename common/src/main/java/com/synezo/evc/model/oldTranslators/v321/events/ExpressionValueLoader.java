/*
 * Turns a Value XML element into an expression value object, chosen by its "type" attribute and
 * parented to the enclosing function. Constant types read a "value" attribute. Reference types
 * look up a holder, a variable or a business object attribute in the current project, and they
 * return null when the lookup fails. An unrecognised type also returns null.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemTime;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.RandomValue;
import com.synezo.evc.model.businessLogic.values.RegExpIsCreditCard;
import com.synezo.evc.model.businessLogic.values.RegExpIsMail;
import com.synezo.evc.model.businessLogic.values.RegExpIsMoney;
import com.synezo.evc.model.businessLogic.values.RegExpIsNumber;
import com.synezo.evc.model.businessLogic.values.RegExpIsPercentage;
import com.synezo.evc.model.businessLogic.values.RegExpIsPhone;
import com.synezo.evc.model.businessLogic.values.RegExpIsPostalCode;
import com.synezo.evc.model.businessLogic.values.RegExpIsURL;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class ExpressionValueLoader {

  public static AbstractValue loadObject(Element element, Object parentObject,
          TranslatorsUtilities utils)
          throws MalformedSiteXml {
    // Same parent rule as the function loader: null is allowed, but any non-function parent makes
    // the method return null.
    if (parentObject != null) {
      if (!(parentObject instanceof AbstractFunction)) {
        return null;
      }
    }

    AbstractFunction functionParent = (AbstractFunction) parentObject;
    // A missing "type" attribute gives null here and a NullPointerException on the first
    // comparison.
    String type = element.getAttributeValue("type");
    if (type.equals("dateConstant")) {
      // The date constant keeps the raw attribute text, whereas the text constant below is
      // XML-unescaped first.
      String value = element.getAttributeValue("value");
      return new ExpressionConstantDate(functionParent, value);
    } else if (type.equals("textConstant")) {
      String value = XMLUtils.unescapeXml(element.getAttributeValue("value"));
      return new ExpressionConstantText(functionParent, value);
    } else if (type.equals("systemDate")) {
      return new ExpressionConstantSystemDate(functionParent);
    } else if (type.equals("systemTime")) {
      return new ExpressionConstantSystemTime(functionParent);
    } else if (type.equals("mutable")) {
      // The holder id is first resolved as an element of the current project. Only when that fails
      // is it tried as a business object name, and a miss in both places gives null.
      String idHolder = element.getAttributeValue("holderId");
      Object holderModel = utils.getElementFromCurrentProject(idHolder);
      if (holderModel == null) {
        holderModel = utils.getProject().getBusiness_objects_manager().getBusinessObject(idHolder);
        if (holderModel == null) {
          return null;
        }
      } else if (!(holderModel instanceof IMutableValueItem)) {
        return null;
      }

      // An explicit "mutableType" attribute wins and is parsed as an int, so a non-numeric value
      // throws NumberFormatException. Without it, a CategoryItem holder defaults to 1 and any
      // other holder to 0.
      int iMutableType=0;
      String sMutableType = element.getAttributeValue("mutableType");
      if (sMutableType!=null){
          iMutableType = Integer.parseInt(sMutableType);
      }else if (holderModel instanceof CategoryItem){
          iMutableType = 1;
      }
      ExpressionProperty mutable;
      // Only the value 1 reads the selected value, and the holder must then implement
      // IMutableSelectedValueItem or the cast throws ClassCastException. Any other number, such as
      // 0 or 2, falls through to the plain mutable value.
      if (iMutableType == 1){
          mutable = ((IMutableSelectedValueItem) holderModel).getMutableSelectedValue();
      }else{
          mutable = ((IMutableValueItem) holderModel).getMutableValue();
      }
      
      return new MutableExpressionValue(functionParent, mutable);
    } else if (type.equals("variable")) {
      // The variable name is unescaped before the lookup, and a name not defined in the project's
      // variables manager gives null.
      String variableName = XMLUtils.unescapeXml(element.getAttributeValue("variableName"));
      ModelVariable variable = utils.getProject().getVariablesManager().getVariable(variableName);
      if (variable == null) {
        return null;
      }
      return new VariableExpressionValue(functionParent, variable);
    } else if (type.equals("attribute")) {
      // Both names are unescaped. The business object must exist and must own an attribute with
      // that name, otherwise null is returned.
      String attributeName = XMLUtils.unescapeXml(element.getAttributeValue("attributeName"));
      String boName = XMLUtils.unescapeXml(element.getAttributeValue("businessObject"));
      BusinessObject bObject = utils.getProject().getBusiness_objects_manager().getBusinessObject(boName);
      if (bObject == null) {
        return null;
      }
      ObjectAttribute oa = bObject.getObjectAttribute(attributeName);
      if (oa == null) {
        return null;
      }
      return new ObjectAttributeExpressionValue(functionParent, oa);
    } else if (type.equals("random")) {
      return new RandomValue(functionParent);
    } else if (type.equals("isNumber")) {
      // All eight pattern-check types share one shape: read and unescape "value", then pass it
      // with the parent to the matching RegExp class.
      String value = XMLUtils.unescapeXml(element.getAttributeValue("value"));
      return new RegExpIsNumber(functionParent, value);
    } else if (type.equals("isEmail")) {
      String value = XMLUtils.unescapeXml(element.getAttributeValue("value"));
      return new RegExpIsMail(functionParent, value);
    } else if (type.equals("isPercentage")) {
      String value = XMLUtils.unescapeXml(element.getAttributeValue("value"));
      return new RegExpIsPercentage(functionParent, value);
    } else if (type.equals("isMoney")) {
      String value = XMLUtils.unescapeXml(element.getAttributeValue("value"));
      return new RegExpIsMoney(functionParent, value);
    } else if (type.equals("isPhone")) {
      String value = XMLUtils.unescapeXml(element.getAttributeValue("value"));
      return new RegExpIsPhone(functionParent, value);
    } else if (type.equals("isPostalCode")) {
      String value = XMLUtils.unescapeXml(element.getAttributeValue("value"));
      return new RegExpIsPostalCode(functionParent, value);
    } else if (type.equals("isCreditCard")) {
      String value = XMLUtils.unescapeXml(element.getAttributeValue("value"));
      return new RegExpIsCreditCard(functionParent, value);
    } else if (type.equals("isUrl")) {
      String value = XMLUtils.unescapeXml(element.getAttributeValue("value"));
      return new RegExpIsURL(functionParent, value);
    } else if (type.equals("empty")) {
      return new EmptyValue(functionParent);
    }
    return null;
  }
}
