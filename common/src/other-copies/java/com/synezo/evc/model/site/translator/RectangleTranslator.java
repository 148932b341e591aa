/*
 * Converts a Rectangle to and from a "rectangle" element that holds only its id and a nested style
 * element. loadObject rebuilds the rectangle under an AbstractItemGroup parent and reads the style
 * with the rectangle as its owner. It then turns on the corner-radius flag of the border style and
 * registers the rectangle in the current project under its id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom.Element;

public class RectangleTranslator implements IElementTranslator<Rectangle> {

    /**
     * Shared instance, created on the first getInstance call; the public constructor still allows
     * other instances.
     */
    protected static RectangleTranslator et = null;

    public static RectangleTranslator getInstance() {
        if (et == null){
            et = new RectangleTranslator();
        }
        return et;
    }

    public RectangleTranslator() {
    }

    public Element getElementObject(Rectangle element, TranslatorsUtilities utils) throws MalformedSiteXml {

        Element rectElem = new Element("rectangle");
        rectElem.setAttribute("id", element.getUuid());
        rectElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));

        return rectElem;
    }

    public Rectangle loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

        Rectangle rect = new Rectangle((AbstractItemGroup) parentObject);
        rect.setUuid(parent.getAttributeValue("id"));
        rect.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(parent.getChild("style"), rect, utils));
        // The corner-radius flag is set on every load, whatever the saved style held, so every
        // loaded rectangle has it enabled.
        rect.getLookNFeel().getBorderStyle().setHasCornerRadius(true);
        // Registering under the saved id lets other loadObject calls resolve this rectangle
        // through getElementFromCurrentProject.
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), rect);
        return rect;
    }

    public List<Rectangle> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
