/*
 * Converts a text table and its grid of text cells to and from a JDOM "textTable" element. Saving
 * flattens the cell matrix with MatrixTranslator.getList, writes each cell through
 * TextCellTranslator and appends the table style. Loading creates the table at the saved size and
 * reads its cells with TextCellTranslator.loadObjectList. It then rebuilds the matrix from them
 * with the same column and row counts before registering the table.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.interfaces.MatrixItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.matrix.MatrixTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class TextTableTranslator implements IElementTranslator<TextTable> {
    protected static TextTableTranslator et = null;

    public static TextTableTranslator getInstance() {
        if (et == null) {
            et = new TextTableTranslator();
        }
        return et;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Element getElementObject(TextTable element, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        Element tableElem = new Element("textTable");
        tableElem.setAttribute("id", element.getUuid());
        // The column and row counts are required on load, where they size both the TextTable and
        // the rebuilt matrix.
        tableElem.setAttribute("numColumns", Integer
                .toString(element.getNumColumns()));
        tableElem.setAttribute("numRows", Integer.toString(element.getNumRows()));

        List<Element> cells = new ArrayList<Element>();
        Matrix m = element.getCells();
        List<MatrixItem> l = MatrixTranslator.getList(m);
        for (MatrixItem mi : l) {
            TextCell cell = (TextCell) mi;
            cells.add(TextCellTranslator.getInstance().getElementObject(cell, utils));
        }
        tableElem.addContent(cells);
        tableElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return tableElem;
    }

    @Override
    public TextTable loadObject(Element me, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // Missing or non-numeric counts make valueOf throw NumberFormatException.
        int ncol = Integer.valueOf(me.getAttributeValue("numColumns"));
        int nrow = Integer.valueOf(me.getAttributeValue("numRows"));
        TextTable t = new TextTable((AbstractItemGroup) parentObject, ncol, nrow);
        t.setUuid(me.getAttributeValue("id"));

        t.setParentItemGroup((AbstractItemGroup) parentObject);
        t.freeId();
        // The textTable element is passed as the parent, so the cell loader reads the "textCell"
        // children directly inside it, and the new table becomes each cell's owner.
        List<TextCell> cells = TextCellTranslator.getInstance().loadObjectList(me, t, utils);
        for (TextCell c : cells) {
            c.setParent(t);
        }
        // Generics are invariant, so the cell list is cast through the raw List type to be passed
        // as a List of MatrixItem.
        @SuppressWarnings("unchecked")
        Matrix m = MatrixTranslator.getMatrix((List<MatrixItem>) (List) cells, ncol, nrow);
        t.setCells(m);
        t.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), t, utils));
        utils.addElementToCurrentProject(me.getAttributeValue("id"), t);
        return t;
    }

    @Override
    public List<TextTable> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }
}
