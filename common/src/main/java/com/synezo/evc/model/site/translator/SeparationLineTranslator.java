/*
 * Converts SeparationLine models to and from a "line" element with its id, a "horizontal" flag and
 * a style element. On load the flag chooses SeparationHorizontalLine or SeparationVerticalLine.
 * After the style is read, the border sides that do not draw the line are set to "none". The
 * line's thickness is then taken from the one border width that is left. Loading needs an
 * AbstractItemGroup parent and registers the line in the current project.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.SeparationVerticalLine;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class SeparationLineTranslator implements IElementTranslator<SeparationLine> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    protected static SeparationLineTranslator et = null;

    public static SeparationLineTranslator getInstance() {
        if (et == null){
            et = new SeparationLineTranslator();
        }
        return et;
    }

    public SeparationLineTranslator() {
    }

    public Element getElementObject(SeparationLine element, TranslatorsUtilities utils) throws MalformedSiteXml {

        Element lineElem = new Element("line");
        lineElem.setAttribute("id", element.getUuid());
        lineElem.setAttribute("horizontal", Boolean.toString(element.isHorizontal()));
        lineElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));

        return lineElem;
    }

    public SeparationLine loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

        SeparationLine line;
        // A missing attribute, or any value other than "true", gives false, so such a line loads
        // as vertical.
        boolean horizontal = Boolean.parseBoolean(parent.getAttributeValue("horizontal"));

        if (horizontal) {
            line = new SeparationHorizontalLine((AbstractItemGroup) parentObject);
        } else {
            line = new SeparationVerticalLine((AbstractItemGroup) parentObject);
        }
        line.setParentItemGroup((AbstractItemGroup) parentObject);
        line.setUuid(parent.getAttributeValue("id"));
        line.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(parent.getChild("style"), line, utils));
        // The line is registered before its border is adjusted; the later changes act on the same
        // registered object.
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), line);

        // A horizontal line keeps only its top border. Its height becomes the top border width
        // cast to int, which drops any fraction (a width of 2.5 gives height 2). Its width is
        // unchanged.
        if (horizontal) {
            line.getLookNFeel().getBorderStyle().setLeftStyle("none");
            line.getLookNFeel().getBorderStyle().setRightStyle("none");
            line.getLookNFeel().getBorderStyle().setBottomStyle("none");
            line.setSize(line.getSize().width, (int) line.getLookNFeel().getBorderStyle().getTopWidth());
        } else {
            // A vertical line keeps only its left border. Its width becomes the left border width
            // and its height is unchanged.
            line.getLookNFeel().getBorderStyle().setRightStyle("none");
            line.getLookNFeel().getBorderStyle().setTopStyle("none");
            line.getLookNFeel().getBorderStyle().setBottomStyle("none");
            line.setSize(line.getLookNFeel().getBorderStyle().getLeftWidth(), line.getSize().height);
        }
        return line;
    }

    public List<SeparationLine> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
