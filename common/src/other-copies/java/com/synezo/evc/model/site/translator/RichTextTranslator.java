/*
 * Converts a RichText to and from a "rich-text" element that holds the escaped text, a style
 * element and a "rich-text-range-list" of TextRange elements built by TextRangeTranslator. Loading
 * reverses this under an AbstractItemGroup parent. Text, id and registration in the current
 * project come first. Then the style is read with line height switched on, and finally the ranges.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom.Element;

public class RichTextTranslator implements IElementTranslator<RichText> {

    /**
     * Shared instance, created on the first getInstance call; the public constructor still allows
     * other instances.
     */
    protected static RichTextTranslator et = null;

    public static RichTextTranslator getInstance() {
        if (et == null) {
            et = new RichTextTranslator();
        }
        return et;
    }

    public RichTextTranslator() {
    }

    public Element getElementObject(RichText element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element richTextElem = new Element("rich-text");
        richTextElem.setAttribute("id", element.getUuid());
        Element contentRichText = new Element("text");
        // Escaped here and unescaped in loadObject; the two calls must stay paired or the text
        // changes on each save and load.
        contentRichText.setText(XMLUtils.escapeXml(element.getText()));
        richTextElem.addContent(contentRichText);
        richTextElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        Element rangeList = new Element("rich-text-range-list");
        // Ranges are written in list order, and the list element is added even when there are no
        // ranges.
        for (TextRange t : element.getRanges()) {
            rangeList.addContent(TextRangeTranslator.getInstance().getElementObject(t, utils));
        }
        richTextElem.addContent(rangeList);
        return richTextElem;
    }

    public RichText loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

        RichText richText = new RichText((AbstractItemGroup) parentObject);

        richText.setText(XMLUtils.unescapeXml(parent.getChildText("text")));
        richText.setUuid(parent.getAttributeValue("id"));
        // The rich text is registered before its style and ranges load, so it can already be
        // resolved by uuid while they are read.
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), richText);

        richText.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(parent.getChild("style"), richText, utils));
        // Line height is switched on at every load, whatever the saved style held.
        richText.getLookNFeel().getTextStyle().setHasLineHeight(true);

        // Ranges are loaded with the rich text as their parent object.
        List<TextRange> ranges = TextRangeTranslator.getInstance().loadObjectList(parent.getChild("rich-text-range-list"), richText, utils);
        // An empty saved list is not set on the model; createDefaultRange is called instead.
        if (ranges.isEmpty()) {
            richText.createDefaultRange();
        } else {
            richText.setRanges(ranges);
        }
        return richText;
    }

    public List<RichText> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
