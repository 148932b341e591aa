/*
 * Converts a custom component item to and from a "component" XML element that carries the item's
 * id as an attribute, a "customComponent" child holding the master's user id, and the
 * look-and-feel element built by LookNFeelTranslator. Saving only reads the item. Loading resolves
 * the master by that text in the current project, registers the new item under its id, loads its
 * style, and takes its size from the master's content size.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class CustomComponentItemTranslator implements IElementTranslator<CustomComponentItem> {

    /**
     * Cached shared instance, filled in by getInstance on the first call and reused while it stays
     * non-null.
     */
    protected static CustomComponentItemTranslator et = null;

    /**
     * Implements the singleton pattern.
     */
    public static CustomComponentItemTranslator getInstance() {
        if (et == null) {
            et = new CustomComponentItemTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(CustomComponentItem element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element componentElem = new Element("component");
        componentElem.setAttribute("id", element.getUuid());
        Element ccName = new Element("customComponent");
        // The master is stored by user id rather than uuid, so loading must find it again by that
        // same name in the project.
        ccName.setText(element.getMaster().getUserId());
        componentElem.addContent(ccName);
        componentElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return componentElem;
    }

    @Override
    public CustomComponentItem loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The parent object must be a ComponentContainer; any other type makes this cast throw
        // ClassCastException.
        CustomComponentItem bc = new CustomComponentItem((ComponentContainer) parentObject);
        bc.setUuid(parent.getAttributeValue("id"));
        String nameCustomComponent = parent.getChildText("customComponent");
        // If this lookup returns null, setMaster receives null and the getContentSize call below
        // throws NullPointerException.
        CustomComponent cc = utils.getProject().getCustomComponent(nameCustomComponent);
        bc.setMaster(cc);
        // The item is registered under its id before its style is loaded, so it is already in the
        // project while LookNFeelTranslator runs.
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), bc);
        bc.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(parent.getChild("style"), bc, utils));
        // The size is copied from the master, so the size is never stored in the element and a
        // load always reflects the master's current content size.
        bc.setSize(cc.getContentSize());
        return bc;
    }

    @Override
    public List<CustomComponentItem> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }

}
