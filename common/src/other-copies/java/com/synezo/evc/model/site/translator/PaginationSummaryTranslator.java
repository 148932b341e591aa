/*
 * Converts a PaginationSummary to and from a "pagination-summary" element with its id, the
 * optional uuid of a linked GridView, a "text" child and a style element. Loading looks up the
 * grid by uuid in the current project's registry. A grid that is found is linked both ways;
 * otherwise only its uuid is kept through setGridViewID. The summary is then registered under its
 * own id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom.Element;

public class PaginationSummaryTranslator implements IElementTranslator<PaginationSummary> {

    /**
     * Shared instance, created on the first getInstance call; the public constructor still allows
     * other instances.
     */
    protected static PaginationSummaryTranslator et = null;

    public static PaginationSummaryTranslator getInstance() {
        if (et == null){
            et = new PaginationSummaryTranslator();
        }
        return et;
    }

    public PaginationSummaryTranslator() {
    }

    public Element getElementObject(PaginationSummary element, TranslatorsUtilities utils) throws MalformedSiteXml {

        Element summaryElem = new Element("pagination-summary");
        summaryElem.setAttribute("id", element.getUuid());
        
        // listAssociated is written only when a grid is linked, so loadObject skips the lookup for
        // a summary with no link.
        if (element.getGridView() != null) {
            summaryElem.setAttribute("listAssociated", element.getGridView().getUuid());
        }

        Element contentTextBox = new Element("text");
        // The text is written without XMLUtils.escapeXml, and loadObject reads it back without
        // unescaping, so the two sides match.
        contentTextBox.setText(element.getText());
        summaryElem.addContent(contentTextBox);
        summaryElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));  
        return summaryElem;
    }

    public PaginationSummary loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        
        PaginationSummary summary = new PaginationSummary((AbstractItemGroup) parentObject);
        // The text is saved as "text"; "text-box-info" is still read when that child is absent
        String summaryText = me.getChildText("text");
        if (summaryText == null) {
            summaryText = me.getChildText("text-box-info");
        }
        summary.setText(summaryText);
        // The id is set after the text and before the grid lookup; it is also used as the registry
        // key at the end.
        summary.setUuid(me.getAttributeValue("id"));

        //Load the grid associated if exists.
        String uuidGrid = me.getAttributeValue("listAssociated");
        if (uuidGrid != null) {
            // The cast requires that whatever is registered under this uuid is a GridView.
            GridView gView = (GridView) utils.getElementFromCurrentProject(uuidGrid);
            if (gView != null) {
                summary.setGridView(gView);
                // The link goes both ways: the grid also adds this summary to its list of
                // pagination items.
                summary.getGridView().addPaginationItemtoList(summary);
            } else {
                // If no grid is registered under the uuid yet, only the uuid is stored, so the
                // link is kept as an id.
                summary.setGridViewID(uuidGrid);
            }
        }

        summary.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), summary, utils)); 
        utils.addElementToCurrentProject(me.getAttributeValue("id"), summary);
        return summary;
    }

    public List<PaginationSummary> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
