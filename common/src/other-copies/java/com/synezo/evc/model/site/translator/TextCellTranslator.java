/*
 * Writes a text cell to a JDOM "textCell" element and reads a table's text cells back as a list.
 * Each cell carries its grid position and spans as attributes, optional tooltip and userID
 * children, and its escaped text. It also holds its style from LookNFeelTranslator and a
 * rich-text-range-list built by TextRangeTranslator. Reading goes the other way for each
 * "textCell" child of the table element and registers each cell with the current project.
 * TextTableTranslator reads cells through loadObjectList, not loadObject.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class TextCellTranslator implements IElementTranslator<TextCell> {
    protected static TextCellTranslator et = null;

    public static TextCellTranslator getInstance() {
        if (et == null) {
            et = new TextCellTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(TextCell element, TranslatorsUtilities utils)
            throws MalformedSiteXml {

        Element cellElem = new Element("textCell");
        cellElem.setAttribute("id", element.getUuid());

        cellElem.setAttribute("column", String.valueOf(element.getColumn()));
        cellElem.setAttribute("row", String.valueOf(element.getRow()));
        cellElem.setAttribute("colspan", String.valueOf(element.getColSpan()));
        cellElem.setAttribute("rowspan", String.valueOf(element.getRowSpan()));

        // Null or empty tooltips write no tooltip child; on load an absent child leaves the cell's
        // tooltip untouched.
        if (element.getToolTip() != null && !element.getToolTip().equals("")) {
            Element toolTipElement = new Element("tooltip");
            toolTipElement.setText(XMLUtils.removeUnsupportedChars(element.getToolTip()));
            cellElem.addContent(toolTipElement);
        }

        // The user id follows the same rule: only a non-empty value is written, and loading calls
        // changeId only when the child exists.
        if (element.getUserId() != null && !element.getUserId().equals("")) {
            Element userIDElement = new Element("userID");
            userIDElement.setText(element.getUserId());
            cellElem.addContent(userIDElement);
        }

        Element contentText = new Element("text");
        // The text is run through escapeXml here and through unescapeXml in loadObjectList, so the
        // two must stay paired.
        contentText.setText(XMLUtils.escapeXml(element.getText()));
        cellElem.addContent(contentText);

        cellElem.addContent(LookNFeelTranslator.getInstance()
                .getElementObject(element.getLookNFeel(), utils));

        // Ranges
        Element rangeList = new Element("rich-text-range-list");
        // The range list element is added even when there are no ranges, so the loader finds it
        // for every saved cell.
        for (TextRange t : element.getRanges()) {
            rangeList.addContent(TextRangeTranslator.getInstance()
                    .getElementObject(t, utils));
        }
        cellElem.addContent(rangeList);

        return cellElem;
    }

    @Override
    public TextCell loadObject(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }

    @Override
    public List<TextCell> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) throws MalformedSiteXml {
        List<TextCell> l = new ArrayList<TextCell>();
        List<Element> cells = parent.getChildren("textCell");
        for (Element c : cells) {
            // All four attributes are required; a missing or non-numeric one makes valueOf throw
            // NumberFormatException.
            int col = Integer.valueOf(c.getAttributeValue("column"));
            int row = Integer.valueOf(c.getAttributeValue("row"));
            int colspan = Integer.valueOf(c.getAttributeValue("colspan"));
            int rowspan = Integer.valueOf(c.getAttributeValue("rowspan"));

            // parentObject must be the TextTable that owns the cells; any other type fails the
            // cast.
            TextCell cell = new TextCell((TextTable) parentObject, col, row,
                    colspan, rowspan);

            cell.setUuid(c.getAttributeValue("id"));

            String toolTip = c.getChildText("tooltip");
            String userID = c.getChildText("userID");
            if (toolTip != null) {
                cell.setToolTip(toolTip);
            }
            if (userID != null) {
                cell.changeId(userID);
            }

            cell.setText(XMLUtils.unescapeXml(c.getChildText("text")));

            // Set text style
            cell.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(
                    c.getChild("style"), cell, utils));

            // Set ranges
            List<TextRange> ranges = TextRangeTranslator.getInstance()
                    .loadObjectList(c.getChild("rich-text-range-list"),
                            cell, utils);

            // A saved cell with no text-range entries gets a default range instead of an empty
            // list.
            if (ranges.isEmpty()) {
                cell.createDefaultRange();
            } else {
                cell.setRanges(ranges);
            }

            // Registration uses the saved id attribute, even when a userID was applied with
            // changeId above.
            utils.addElementToCurrentProject(c.getAttributeValue("id"), cell);
            l.add(cell);
        }
        return l;
    }
}
