/*
 * Builds a hide-element event from an XML element whose "item" attribute names a project element
 * and whose "hide" attribute gives the flag. It returns null when no project element has that id.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

public class HideElementEventLoader {

  public static HideElementActionEvent loadObject(Element parent, Object parentObject,
          TranslatorsUtilities utils)
          throws MalformedSiteXml {
    String id = parent.getAttributeValue("item");
    // Boolean.parseBoolean yields true only for "true" in any letter case, so an absent or
    // misspelled attribute means false.
    String hide = parent.getAttributeValue("hide");

    AbstractModel aModel = utils.getElementFromCurrentProject(id);
    if (aModel != null) {
      // The found element must implement IItem, or this cast throws ClassCastException.
      return new HideElementActionEvent((IItem) aModel, Boolean.parseBoolean(hide));
    } else {
      return null;
    }
  }
}
