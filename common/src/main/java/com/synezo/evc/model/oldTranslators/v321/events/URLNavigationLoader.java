/*
 * Turns a URL navigation element into a URLNavigationEvent carrying the unescaped url together
 * with popup settings read from the same element.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class URLNavigationLoader {

    public static URLNavigationEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        String url = XMLUtils.unescapeXml(parent.getAttributeValue("url"));

        PopupParameter popupParams;

        String popup = parent.getAttributeValue("isPopUp");
        // Only the text true, in any case, selects the popup branch; a missing isPopUp or any
        // other value gives a default PopupParameter.
        if (Boolean.parseBoolean(popup)) {
            Boolean isPopup = true;
            // Each size and location attribute must hold a plain decimal integer. A missing
            // attribute or a value such as 12px makes Integer.parseInt throw
            // NumberFormatException. The three flags below read false when absent.
            Integer width = Integer.parseInt(parent.getAttributeValue("popUpWidth"));
            Integer height = Integer.parseInt(parent.getAttributeValue("popUpHeight"));
            Integer top = Integer.parseInt(parent.getAttributeValue("popUpLocationTop"));
            Integer left = Integer.parseInt(parent.getAttributeValue("popUpLocationLeft"));
            Boolean isCentered = Boolean.parseBoolean(parent.getAttributeValue("popUpCentered"));
            Boolean isResizable = Boolean.parseBoolean(parent.getAttributeValue("popUpResizable"));
            Boolean hasScrollbars = Boolean.parseBoolean(parent.getAttributeValue("popUpScrollbars"));
            popupParams = new PopupParameter(isPopup, width, height, top, left, isCentered, isResizable, hasScrollbars);
        } else {
            popupParams = new PopupParameter();
        }

        return new URLNavigationEvent(url, popupParams);
    }
}
