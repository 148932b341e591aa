/*
 * Serializes grid tables whose cells are TableCell objects, under the element name "table". It
 * adds a content-editable flag to the shared attributes and reads it back with a default of true.
 * Cell work goes to CellTranslator and the rest of the format to BaseTableTranslator.
 * getElementObject and loadObject do the same for the older Table model through
 * TranslatorsUtilities: cells are laid out by MatrixTranslator, the style is handled by
 * LookNFeelTranslator, and no row or column elements are written.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.interfaces.BoundsProvider;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.interfaces.MatrixItem;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.matrix.MatrixTranslator;
import java.util.ArrayList;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class TableTranslator extends BaseTableTranslator {

    protected static TableTranslator instance = null;

    /**
     * One shared instance is made on the first call and returned on every later call.
     */
    public static TableTranslator getInstance(){

        if (instance==null){
            instance = new TableTranslator();
        }

        return instance;
    }

    @Override
    protected String getElementName() {
        return "table";
    }

    @Override
    protected void writeCommonAttributes(ResizableTable component, Element element, List<Exception> exceptionList, ProjectState state) {
        // The base attributes are written first; content-editable is then added as "true" or
        // "false".
        super.writeCommonAttributes(component,element,exceptionList,state);

        element.setAttribute("content-editable",Boolean.toString(
                component.isContentEditable()
        ));
    }

    @Override
    protected Element serializeCell(BoundsProvider cell, List<Exception> exceptionList, ProjectState state) throws SiteXmlSchemaException {
        // Every cell reaching this table type must be a TableCell, otherwise the cast throws
        // ClassCastException.
        return CellTranslator.getInstance().toElement((TableCell)cell,exceptionList,state);
    }

    @Override
    protected List deserializeCells(Element e, ResizableTable parent, ProjectState state) throws SiteXmlSchemaException {
        return CellTranslator.getInstance().fromElementList(e,parent,state);
    }

    @Override
    protected ResizableTable createTable(Element element, Object parent, int numColumns, int numRows) {
        // The parent is cast to ComponentContainer, passed to the constructor and set again below.
        // The uuid is taken from the id attribute, which is the same key fromElement registers the
        // table under.
        GridTable table = new GridTable((ComponentContainer) parent,numColumns,numRows);
        table.setUuid(element.getAttributeValue("id"));

        // parseBoolean gives true only for "true" in any letter case, so any other present value,
        // such as "yes", gives false.
        if (element.getAttributeValue("content-editable")!=null){
            table.setContentEditable(Boolean.parseBoolean(element.getAttributeValue("content-editable")));
        } else {
            // Attribute absent: content stays editable
            table.setContentEditable(true);
        }

        table.setParent((ComponentContainer) parent);
        return table;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       IItemTranslator writes and reads a classic table through these. */

    public Element getElementObject(Table element, TranslatorsUtilities utils) throws MalformedSiteXml {
        // Writes the same attribute names as the newer path, so both formats agree on id, size and
        // flag.
        Element tableElem = new Element("table");
        tableElem.setAttribute("id", element.getUuid());
        tableElem.setAttribute("numColumns", Integer.toString(element.getNumColumns()));
        tableElem.setAttribute("numRows", Integer.toString(element.getNumRows()));
        tableElem.setAttribute("content-editable", Boolean.toString(element.isContentEditable()));
        List<Element> cells = new ArrayList<Element>();
        // MatrixTranslator.getList flattens the cell matrix, and each item is cast to Cell before
        // CellTranslator writes it.
        for (MatrixItem mi : MatrixTranslator.getList(element.getCells())) {
            cells.add(CellTranslator.getInstance().getElementObject((Cell) mi, utils));
        }
        tableElem.addContent(cells);
        tableElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return tableElem;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Table loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        int ncol = Integer.valueOf(me.getAttributeValue("numColumns"));
        int nrow = Integer.valueOf(me.getAttributeValue("numRows"));
        Table t = new Table((AbstractItemGroup) parentObject, ncol, nrow);
        t.setUuid(me.getAttributeValue("id"));
        // A table saved before the flag existed is editable.
        if (me.getAttributeValue("content-editable") != null) {
            t.setContentEditable(Boolean.parseBoolean(me.getAttributeValue("content-editable")));
        } else {
            t.setContentEditable(true);
        }
        t.setParentItemGroup((AbstractItemGroup) parentObject);
        t.freeId();
        List<Cell> cells = CellTranslator.getInstance().loadObjectList(me, t, utils);
        for (Cell c : cells) {
            c.setParent(t);
        }
        // The double cast through a raw List lets the List<Cell> pass as List<MatrixItem>.
        // getMatrix then lays the cells into an ncol by nrow grid, so those counts must match the
        // cells read.
        Matrix m = MatrixTranslator.getMatrix((List<MatrixItem>) (List) cells, ncol, nrow);
        t.setCells(m);
        t.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), t, utils));
        // The table is registered under its id attribute only after its cells and style are set.
        utils.addElementToCurrentProject(me.getAttributeValue("id"), t);
        return t;
    }
}
