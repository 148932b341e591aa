/*
 * Converts the styled ranges of rich text to and from "text-range" elements. Each range stores its
 * start and end offsets as attributes and its style through LookNFeelTranslator. Loading reads
 * every "text-range" child of the given list element into a TextRange bound to the parent rich
 * text.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class TextRangeTranslator implements IElementTranslator<TextRange> {
    protected static TextRangeTranslator et = null;

    public static TextRangeTranslator getInstance() {
        if (et == null) {
            et = new TextRangeTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(TextRange element, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        Element textRangeElem = new Element("text-range");

        // Appending an int to a StringBuilder yields its decimal form; for example, 12 becomes
        // "12".
        textRangeElem.setAttribute("text-range-start", new StringBuilder().append(element.getStart()).toString());
        textRangeElem.setAttribute("text-range-end", new StringBuilder().append(element.getEnd()).toString());
        textRangeElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));

        return textRangeElem;
    }

    @Override
    public TextRange loadObject(Element parent, Object parentObject,
            TranslatorsUtilities utils) throws MalformedSiteXml {
        return null;
    }

    @Override
    public List<TextRange> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {

        List<TextRange> list = new LinkedList<TextRange>();
        // Ranges are returned in document order; an empty list means no saved ranges, which
        // TextCellTranslator replaces with a default range.
        List<Element> elems = parent.getChildren("text-range");

        for (Element e : elems) {
            // parentObject serves both as the style's owner and as the RichText the range belongs
            // to, so it must be a RichText; the loaded style must also be an LnFTextRange, or the
            // cast fails.
            TextRange textRange = new TextRange(
                    Integer.parseInt(e.getAttributeValue("text-range-start")),
                    Integer.parseInt(e.getAttributeValue("text-range-end")),
                    (LnFTextRange) LookNFeelTranslator.getInstance()
                            .loadObject(e.getChild("style"), parentObject, utils),
                    (RichText) parentObject);

            list.add(textRange);
        }

        return list;
    }

}
