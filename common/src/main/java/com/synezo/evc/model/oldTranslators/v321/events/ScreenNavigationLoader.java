/*
 * Builds a screen navigation event from an XML element. It looks up the target screen by its
 * unescaped name and reads pop-up window settings when the element asks for a pop-up.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class ScreenNavigationLoader {

  public static ScreenNavigationEvent loadObject(Element parent, Object parentObject,
          TranslatorsUtilities utils)
          throws MalformedSiteXml {
    PopupParameter popupParams;

    String screenName = XMLUtils.unescapeXml(parent.getAttributeValue("screen"));
    Screen screen = utils.getProject().getScreen(screenName);

    String popup = parent.getAttributeValue("isPopUp");
    // Only "true", in any letter case, takes the pop-up branch. An absent "isPopUp" attribute
    // gives a default PopupParameter.
    if (Boolean.parseBoolean(popup)) {
      Boolean isPopup = Boolean.TRUE;
      // In the pop-up branch the four size and position attributes are required: a missing or
      // non-numeric value makes Integer.parseInt throw NumberFormatException. The three flags
      // instead default to false when absent.
      Integer width = Integer.parseInt(parent.getAttributeValue("popUpWidth"));
      Integer height = Integer.parseInt(parent.getAttributeValue("popUpHeight"));
      Integer top = Integer.parseInt(parent.getAttributeValue("popUpLocationTop"));
      Integer left = Integer.parseInt(parent.getAttributeValue("popUpLocationLeft"));
      Boolean isCentered = Boolean.parseBoolean(parent.getAttributeValue("popUpCentered"));
      Boolean isResizable = Boolean.parseBoolean(parent.getAttributeValue("popUpResizable"));
      Boolean hasScrollbars = Boolean.parseBoolean(parent.getAttributeValue("popUpScrollbars"));
      popupParams = new PopupParameter(isPopup, width, height, top, left,
              isCentered, isResizable, hasScrollbars);
    } else {
      popupParams = new PopupParameter();
    }

    // The screen is passed exactly as the project lookup returned it, and the third constructor
    // argument is always null here.
    return new ScreenNavigationEvent(screen, popupParams, null);
  }
}
