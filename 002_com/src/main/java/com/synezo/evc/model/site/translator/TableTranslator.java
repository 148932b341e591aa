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

/**
 * Maps a GridTable to a "table" element, adding the content-editable flag to the shared
 * attributes.
 */
public class TableTranslator extends BaseTableTranslator {

    protected static TableTranslator instance = null;

    /**
     * The single instance is created lazily on first call and shared by every caller.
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
        super.writeCommonAttributes(component,element,exceptionList,state);

        // Written so createTable can restore it.
        element.setAttribute("content-editable",Boolean.toString(
                component.isContentEditable()
        ));
    }

    @Override
    protected Element serializeCell(BoundsProvider cell, List<Exception> exceptionList, ProjectState state) throws SiteXmlSchemaException {
        return CellTranslator.getInstance().toElement((TableCell)cell,exceptionList,state);
    }

    @Override
    protected List deserializeCells(Element e, ResizableTable parent, ProjectState state) throws SiteXmlSchemaException {
        return CellTranslator.getInstance().fromElementList(e,parent,state);
    }

    @Override
    protected ResizableTable createTable(Element element, Object parent, int numColumns, int numRows) {
        // parent must be a ComponentContainer, or the cast throws ClassCastException.
        GridTable table = new GridTable((ComponentContainer) parent,numColumns,numRows);
        // The uuid comes from the same id under which fromElement registers the table.
        table.setUuid(element.getAttributeValue("id"));

        if (element.getAttributeValue("content-editable")!=null){
            // parseBoolean returns false for any value other than "true", ignoring case.
            table.setContentEditable(Boolean.parseBoolean(element.getAttributeValue("content-editable")));
        } else {
            // Attribute absent: content stays editable
            table.setContentEditable(true);
        }

        table.setParent((ComponentContainer) parent);
        return table;
    }
}
