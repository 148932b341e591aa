/*
 * Dispatches expression XML to the function or value loader. One form reads a single Function or
 * Value child, and the other walks all children of an element in order and collects the results.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ExpressionLoader {

  public static AbstractExpressionItem loadObject(Element parent, Object parentObject,
          TranslatorsUtilities utils)
          throws MalformedSiteXml {
    // Function takes priority: if the element has both a Function and a Value child, only the
    // Function is loaded. getChild only sees the first matching child. The method returns null
    // when neither child exists.
    if (parent.getChild("Function") != null) {
      Element child = parent.getChild("Function");
      return ExpressionFunctionLoader.loadObject(child, parentObject, utils);
    } else if (parent.getChild("Value") != null) {
      Element child = parent.getChild("Value");
      return ExpressionValueLoader.loadObject(child, parentObject, utils);
    }
    return null;
  }
  @SuppressWarnings("unchecked")
  public static List<AbstractExpressionItem> loadObjectList(Element parent, Object parentObject,
          TranslatorsUtilities utils) {
    // Children named anything other than Function or Value are skipped. Null results from either
    // loader are still added, so positions match the Function/Value children in the document.
    List<AbstractExpressionItem> expressionItems = new ArrayList<AbstractExpressionItem>();
    try {
      List<Element> children = parent.getChildren();
      for (Element child : children) {
        if (child.getName().equals("Function")) {
          expressionItems.add(ExpressionFunctionLoader.loadObject(child, parentObject, utils));
        } else if (child.getName().equals("Value")) {
          expressionItems.add(ExpressionValueLoader.loadObject(child, parentObject, utils));
        }
      }
      return expressionItems;
    } catch (MalformedSiteXml e) {
      e.printStackTrace();
    }
    return expressionItems;
  }
}
