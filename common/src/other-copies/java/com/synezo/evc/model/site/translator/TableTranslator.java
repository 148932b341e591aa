/*
 * Converts a table and its cell grid to and from a JDOM "table" element. Saving flattens the cell
 * matrix with MatrixTranslator.getList, writes each cell through CellTranslator and then appends
 * the table style. Loading rebuilds the table at the saved size and reads the cells back through
 * CellTranslator.loadObjectList. It then rebuilds the matrix with MatrixTranslator.getMatrix,
 * using the same column and row counts.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.interfaces.MatrixItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.matrix.MatrixTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class TableTranslator implements IElementTranslator<Table> {
    protected static TableTranslator et = null;

    public static TableTranslator getInstance() {
        if (et == null) {
            et = new TableTranslator();
        }
        return et;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Element getElementObject(Table element, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        Element tableElem = new Element("table");
        tableElem.setAttribute("id", element.getUuid());
        // The column and row counts are needed on load to size both the Table and the rebuilt
        // matrix.
        tableElem.setAttribute("numColumns", Integer
                .toString(element.getNumColumns()));
        tableElem.setAttribute("numRows", Integer.toString(element.getNumRows()));
        tableElem.setAttribute("content-editable", Boolean.toString(element.isContentEditable()));

        List<Element> cells = new ArrayList<Element>();
        Matrix m = element.getCells();
        List<MatrixItem> l = MatrixTranslator.getList(m);
        for (MatrixItem mi : l) {
            Cell cell = (Cell) mi;
            cells.add(CellTranslator.getInstance().getElementObject(cell, utils));
        }
        // The cell elements come before the style element, in the order MatrixTranslator.getList
        // returns them.
        tableElem.addContent(cells);
        tableElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return tableElem;
    }

    @Override
    public Table loadObject(Element me, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // Missing or non-numeric counts make valueOf throw NumberFormatException.
        int ncol = Integer.valueOf(me.getAttributeValue("numColumns"));
        int nrow = Integer.valueOf(me.getAttributeValue("numRows"));
        Table t = new Table((AbstractItemGroup) parentObject, ncol, nrow);
        t.setUuid(me.getAttributeValue("id"));

        // A missing content-editable attribute loads as editable.
        if (me.getAttributeValue("content-editable") != null) {
            t.setContentEditable(Boolean.parseBoolean(me.getAttributeValue("content-editable")));
        } else {
            t.setContentEditable(true);
        }

        t.setParentItemGroup((AbstractItemGroup) parentObject);
        t.freeId();
        // The table element itself is passed, so the cell translator reads the cells directly
        // inside it, with the new table as their parent.
        List<Cell> cells = CellTranslator.getInstance().loadObjectList(me, t, utils);
        for (Cell c : cells) {
            c.setParent(t);
        }
        // Java generics are invariant, so the list of cells is cast through the raw List type to
        // pass it as a List of MatrixItem.
        @SuppressWarnings("unchecked")
        Matrix m = MatrixTranslator.getMatrix((List<MatrixItem>) (List) cells, ncol, nrow);
        t.setCells(m);
        t.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), t, utils));
        utils.addElementToCurrentProject(me.getAttributeValue("id"), t);
        return t;
    }

    @Override
    public List<Table> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }
}
