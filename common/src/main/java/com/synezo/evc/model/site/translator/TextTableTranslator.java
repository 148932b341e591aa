/*
 * Serializes text tables, whose cells are TextCell objects, under the element name "textTable". It
 * relies on BaseTableTranslator for the attributes, the row and column lines, the style and the
 * old-project resize, and unlike TableTranslator writes no content-editable flag. getElementObject
 * and loadObject serve the older TranslatorsUtilities path. They call toElement and fromElement
 * with the utilities' project state and turn schema errors into MalformedSiteXml.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.interfaces.BoundsProvider;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;
import java.util.ArrayList;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class TextTableTranslator extends BaseTableTranslator {

    protected static TextTableTranslator instance = null;

    /**
     * One shared instance is made on the first call and reused afterwards.
     */
    public static TextTableTranslator getInstance(){

        if (instance==null){
            instance = new TextTableTranslator();
        }

        return instance;
    }

    @Override
    protected String getElementName() {
        return "textTable";
    }

    @Override
    protected Element serializeCell(BoundsProvider cell, List<Exception> exceptionList, ProjectState state) throws SiteXmlSchemaException {
        // Every cell here must be a TextCell, otherwise the cast throws ClassCastException.
        return TextCellTranslator.getInstance().toElement((TextCell)cell,exceptionList,state);
    }

    @Override
    protected List deserializeCells(Element e, ResizableTable parent, ProjectState state) throws SiteXmlSchemaException {
        return TextCellTranslator.getInstance().fromElementList(e,parent,state);
    }

    @Override
    protected ResizableTable createTable(Element element, Object parent, int numColumns, int numRows) {
        // The parent is cast to ComponentContainer, and the uuid comes from the id attribute,
        // matching the key the base class registers under.
        TextTable table = new TextTable((ComponentContainer) parent,numColumns,numRows);
        table.setUuid(element.getAttributeValue("id"));

        table.setParent((ComponentContainer) parent);
        return table;
    }

    /* The older project format (TranslatorsUtilities): the classic file names the same elements, so
       IItemTranslator writes and reads the kept text table through toElement/fromElement, with the
       utilities' project state. */

    public Element getElementObject(TextTable item, TranslatorsUtilities utils) throws MalformedSiteXml {
        try {
            // Errors collected in the fresh exception list are dropped when the call returns. Only
            // a thrown SiteXmlSchemaException reaches the caller, rewrapped with its message
            // alone.
            return toElement(item, new ArrayList<Exception>(), utils.getProjectState());
        } catch (SiteXmlSchemaException e) {
            throw new MalformedSiteXml(e.getMessage());
        }
    }

    public TextTable loadObject(Element elem, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        try {
            // fromElement has already registered the table in the project state. It is then also
            // added to the current project under its uuid, which createTable took from the id
            // attribute.
            TextTable item = (TextTable) fromElement(elem, parentObject, utils.getProjectState());
            utils.addElementToCurrentProject(item.getUuid(), item);
            return item;
        } catch (SiteXmlSchemaException e) {
            throw new MalformedSiteXml(e.getMessage());
        }
    }
}
