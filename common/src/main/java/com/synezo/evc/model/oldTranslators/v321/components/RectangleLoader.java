/*
 * Builds a Rectangle in its item group, loads its style, forces rounded corners on, and registers
 * it under its id.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

/**
 *
 * Fábrica de objetos cargadores de rectángulos.
 */
public class RectangleLoader {

    public static Rectangle loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        Rectangle rect = new Rectangle((AbstractItemGroup) parentObject);
        rect.setUuid(parent.getAttributeValue("id"));
        rect.setLookNFeel(LookNFeelLoader.loadObject(parent.getChild("style"), rect, utils));
        // Rounded corners are switched on whatever the XML says; this must follow setLookNFeel
        // because it edits the border style just loaded.
        rect.getLookNFeel().getBorderStyle().setHasCornerRadius(true);
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), rect);
        return rect;
    }
}
