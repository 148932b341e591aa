/*
 * Writes a table cell as a "cell" element and reads every such element back. The scrollbar flags,
 * id, grid position and spans are written as attributes, the user id as an optional child, and the
 * cell's item group as a nested element from ItemGroupTranslator. Loading goes through
 * loadObjectList, which builds one Cell per "cell" child of the table element, attaches it to the
 * Table passed as parent object, and links each cell and its item group in both directions.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class CellTranslator implements IElementTranslator<Cell> {

    protected static CellTranslator et = null;

    /**
     * Implements the singleton pattern.
     */
    public static CellTranslator getInstance() {
        if (et == null) {
            et = new CellTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(Cell element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element cellElem = new Element("cell");

        // The scrollbar visibility values are ints and are written as decimal text; loading parses
        // them back with Integer.parseInt.
        cellElem.setAttribute("hScroll", Integer.toString(element.getHorizontalScrollbarVisible()));
        cellElem.setAttribute("vScroll", Integer.toString(element.getVerticalScrollbarVisible()));

        cellElem.setAttribute("id", element.getUuid());
        cellElem.setAttribute("column", String.valueOf(element.getColumn()));
        cellElem.setAttribute("row", String.valueOf(element.getRow()));
        cellElem.setAttribute("colspan", String.valueOf(element.getColSpan()));
        cellElem.setAttribute("rowspan", String.valueOf(element.getRowSpan()));
        // A null or empty user id writes no "userID" child, so on load getChildText returns null
        // and changeId is skipped.
        if (element.getUserId() != null && !element.getUserId().equals("")) {
            Element userIDElement = new Element("userID");
            userIDElement.setText(element.getUserId());
            cellElem.addContent(userIDElement);
        }

        Element igElement = ItemGroupTranslator.getInstance().getElementObject(element.getItemGroup(), utils);
        cellElem.addContent(igElement);

        return cellElem;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Cell loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public List<Cell> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        List<Cell> l = new ArrayList<Cell>();
        // Only direct children named "cell" are read; other children of the table element are
        // ignored.
        List<Element> cells = parent.getChildren("cell");

        for (Element c : cells) {
            // Each of the four grid attributes is required: a missing or non-numeric value throws
            // NumberFormatException. For example column="2" row="1" colspan="1" rowspan="3"
            // produces new Cell(table, 2, 1, 1, 3).
            int col = Integer.valueOf(c.getAttributeValue("column"));
            int row = Integer.valueOf(c.getAttributeValue("row"));
            int colspan = Integer.valueOf(c.getAttributeValue("colspan"));
            int rowspan = Integer.valueOf(c.getAttributeValue("rowspan"));
            // The parent object must be the owning Table; any other type fails this cast.
            Cell cell = new Cell((Table) parentObject, col, row, colspan, rowspan);
            cell.setHorizontalScrollbarVisibility(Integer.parseInt(c.getAttributeValue("hScroll")));
            cell.setVerticalScrollbarVisibility(Integer.parseInt(c.getAttributeValue("vScroll")));

            cell.setUuid(c.getAttributeValue("id"));

            // The cell element itself and the new cell are passed in, so the item group translator
            // reads its data from inside the "cell" element, with the cell as its parent.
            ItemGroup ig = (ItemGroup) ItemGroupTranslator.getInstance().loadObject(c, cell, utils);
            cell.setItemGroup(ig);
            // Sets the back-reference from the item group to its cell, so the two are linked in
            // both directions.
            ig.setParent(cell);

            String userID = c.getChildText("userID");
            if (userID != null) {
                // The user id is applied after the item group is attached, through changeId rather
                // than a plain setter.
                cell.changeId(userID);
            }

            l.add(cell);
        }

        return l;
    }

}
