package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

/**
 * Translates an instance of a custom component that is looked up by name in the project.
 */
public class CustomComponentItemLoader {

    /**
     * Build a CustomComponentItem from an XML Element.
     * 
     * @param parent XML Element.
     * @param parentObject parent object for the custom component item.
     * @param utils	Translators utilities
     * @throws MalformedSiteXml  when the site XML is malformed
     * 
     * @return CustomComponentItem object
     */
    public static CustomComponentItem loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

        CustomComponentItem bc = new CustomComponentItem((ComponentContainer) parentObject);
        bc.setUuid(parent.getAttributeValue("id"));


        // Load custom component
        String nameCustomComponent = XMLUtils.unescapeXml(parent.getAttributeValue("customComponent"));
        // The custom component must already be in the project, because its item group is read
        // below to size this instance.
        CustomComponent cc = utils.getProject().getCustomComponent(nameCustomComponent);
        bc.setMaster(cc);

        utils.addElementToCurrentProject(parent.getAttributeValue("id"),bc);


        Element lookNFeel=parent.getChild("style");
        bc.setLookNFeel(LookNFeelLoader.loadObject(lookNFeel, bc, utils));
        
        // The instance takes the minimum size used by the component's items.
        bc.setSize(cc.getContentSize());

        return bc;
    }
}
