/*
 * Builds a horizontal or vertical separation line from its element, loads its style, registers it,
 * and then reshapes its border and size. A horizontal line keeps only its top border and takes its
 * height from the top border width. A vertical line keeps only its left border and takes its width
 * from the left border width.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.SeparationVerticalLine;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

public class SeparationLineLoader {

    /**
     * Carga el objeto a través de su elemento
     *
     *
     * @param parent
     * @param parentObject
     * @param utils
     * @return SeparationLine
     */
    public static SeparationLine loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The line is horizontal only when the attribute is "true", ignoring case; an absent or
        // other value gives a vertical line.
        boolean horizontal = Boolean.parseBoolean(parent.getAttributeValue("horizontal"));
        if(horizontal){
        	 SeparationHorizontalLine shl = new SeparationHorizontalLine((AbstractItemGroup) parentObject);
        	 shl.setUuid(parent.getAttributeValue("id"));
        	 shl.setLookNFeel(LookNFeelLoader.loadObject(parent.getChild("style"), shl, utils));
        	 utils.addElementToCurrentProject(parent.getAttributeValue("id"), shl);
        	 // Only the top border keeps its loaded style; the other three sides are overwritten,
        	 // leaving the top border as the line's visible edge.
        	 shl.getLookNFeel().getBorderStyle().setLeftStyle(StyleProperties.borderStyleToCss(0));
        	 shl.getLookNFeel().getBorderStyle().setRightStyle(StyleProperties.borderStyleToCss(0));
        	 shl.getLookNFeel().getBorderStyle().setBottomStyle(StyleProperties.borderStyleToCss(0));
        	 // The width is kept, and the height becomes the top border width truncated to an int,
        	 // so a top width of 2.5 gives a height of 2.
        	 shl.setSize(shl.getSize().width, (int) shl.getLookNFeel().getBorderStyle().getTopWidth());
        	 
        	 return shl;
        } else {
        	 SeparationVerticalLine svl = new SeparationVerticalLine((AbstractItemGroup)parentObject);        	 
        	 svl.setUuid(parent.getAttributeValue("id"));
        	 svl.setLookNFeel(LookNFeelLoader.loadObject(parent.getChild("style"), svl, utils));
        	 utils.addElementToCurrentProject(parent.getAttributeValue("id"), svl);
        	 // The vertical line mirrors the horizontal one: only the left border keeps its loaded
        	 // style.
        	 svl.getLookNFeel().getBorderStyle().setRightStyle(StyleProperties.borderStyleToCss(0));
        	 svl.getLookNFeel().getBorderStyle().setTopStyle(StyleProperties.borderStyleToCss(0));
        	 svl.getLookNFeel().getBorderStyle().setBottomStyle(StyleProperties.borderStyleToCss(0));
        	 // The height is kept, and the width becomes the left border width.
        	 svl.setSize(svl.getLookNFeel().getBorderStyle().getLeftWidth(), svl.getSize().height);
        	 return svl;
        }
    }
}
