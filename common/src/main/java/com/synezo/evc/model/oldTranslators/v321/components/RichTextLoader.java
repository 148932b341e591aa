package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

/**
 *
 * Fábrica de objetos cargadores de textos ricos.
 */
public class RichTextLoader {

    /**
     * Carga el objeto texto a traves de su elemento
     *
     *
     * @param parent
     * @param parentObject
     * @param utils
     * @return richText
     */
    public static RichTextModel loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The rich text loads as a RichTextModel, whose ranges are TextRanges.
        RichTextModel richText = new RichTextModel((ComponentContainer) parentObject);

        // A rich-text-content child is required; the text is taken from its rich-text-info
        // attribute.
        Element textBoxContent = parent.getChild("rich-text-content");

        richText.setText(XMLUtils.unescapeXml(textBoxContent.getAttributeValue("rich-text-info")));

        richText.setUuid(parent.getAttributeValue("id"));

        // The object is registered before its style and text ranges are loaded.
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), richText);

        LookNFeel lookNFeel = LookNFeelLoader.loadObject(parent.getChild("style"), richText, utils);
        // A rich text always has a line height.
        ((LnFTextBox) lookNFeel).getTextStyle().setHasLineHeight(true);
        richText.setLookNFeel(lookNFeel);

        // Text ranges are loaded after the look and feel is set.
        richText.setRanges(TextRangeLoader.loadObjectList(parent.getChild("rich-text-range-list"), richText, utils));

        return richText;
    }
}
