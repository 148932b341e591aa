/*
 * Reads the "style-class" children of an events element into a list of CSS styles, passing each
 * recognised style to CssStyleLoader. Children with other names are left out of the result.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.CssStyleLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class LookNFeelEventLoader {

  @SuppressWarnings("unchecked")
  public static List<CssStyle> loadObjectList(Element parent, Object parentObject,
          TranslatorsUtilities utils) {
    List<CssStyle> cssList = new ArrayList<CssStyle>();

    // Only direct children named "style-class" are read; deeper descendants are ignored.
    List<Element> css = parent.getChildren("style-class");

    // The caller's parentObject is overwritten here, so whatever was passed in is never used.
    // Every style in this call shares this one new LnFTable as its parent.
    parentObject = new LnFTable();
    
    // Each of the eight recognised names is handled the same way, so the chain only decides
    // whether a child is kept. A child without a "name" attribute throws NullPointerException at
    // the equals call.
    for (Element styleElement : css) {
      String name = styleElement.getAttributeValue("name");
      if (name.equals("BackgroundStyle")) {
        cssList.add(CssStyleLoader.loadObject(styleElement, parentObject, utils));
      } else if (name.equals("BorderStyle")) {
        cssList.add(CssStyleLoader.loadObject(styleElement, parentObject, utils));
      } else if (name.equals("TableStyle")) {
        cssList.add(CssStyleLoader.loadObject(styleElement, parentObject, utils));
      } else if (name.equals("FontStyle")) {
        cssList.add(CssStyleLoader.loadObject(styleElement, parentObject, utils));
      } else if (name.equals("TextStyle")) {
        cssList.add(CssStyleLoader.loadObject(styleElement, parentObject, utils));
      } else if (name.equals("DimensionStyle")) {
        cssList.add(CssStyleLoader.loadObject(styleElement, parentObject, utils));
      } else if (name.equals("TransparencyStyle")) {
        cssList.add(CssStyleLoader.loadObject(styleElement, parentObject, utils));
      } else if (name.equals("PijamaStyle")) {
        cssList.add(CssStyleLoader.loadObject(styleElement, parentObject, utils));
      }
    }

    return cssList;
  }

}
