/*
 * Builds a Label for both label and text-box elements. Its text comes from the text-box-info
 * attribute of the text-box-content child; the loader then sets its id, registers it and loads its
 * style.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class LabelLoader
{

    public static Label loadObject(Element me, Object parentObject, TranslatorsUtilities utils)
    {
        Label tb = new Label((AbstractItemGroup) parentObject);

        Element textBoxContent = me.getChild("text-box-content");
        tb.setText(XMLUtils.unescapeXml(textBoxContent.getAttributeValue("text-box-info")));

        tb.setUuid(me.getAttributeValue("id"));

        utils.addElementToCurrentProject(me.getAttributeValue("id"), tb);

        // The style is loaded after registration, so the label is already in the current project
        // while LookNFeelLoader runs.
        tb.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), tb, utils));

        return tb;
    }
}
