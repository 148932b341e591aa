/*
 * Serializes a DataGridComponent, its one GridCell with the cell's items, and its style into a
 * grid element, and rebuilds them on read. Reading first resolves the bound business object. With
 * an objectId it asks the manager, preferring a UsageCounter's own copy and counting that use;
 * otherwise it looks the object up by name. If no object is found it returns null. It then
 * restores grid and cell attributes and registers the cell before its items are read. Next it
 * registers the grid and attaches the DataBoundBox elements already in the context whose reference
 * matches the grid's uuid. Version checks call onDetach for files before 8.2.0 and onInit for
 * files before 9.0.0.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataBoundBox;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.UsageCounter;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;
import java.util.function.Supplier;

import org.jdom2.Element;

public class GridTranslator implements ComponentRefTranslator<DataGridComponent> {
    protected static GridTranslator instance = null;

    public static GridTranslator getInstance() {
        if (instance == null) {
            instance = new GridTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(final DataGridComponent grid, final List<Exception> exceptions, final ProjectState writeContext) throws SiteXmlSchemaException {
        final DataGridComponent dataGrid = grid;
        final Element gridFields = new Element("grid");// NON-NLS

        // writeId runs first, and then the id attribute is set explicitly from the uuid, with a
        // newly generated uuid passed as the fallback.
        DocumentWriter.writeId(grid, gridFields, exceptions, writeContext);
        DocumentWriter.setAttribute("id", gridFields, () -> dataGrid.getUuid(), ModelElement.generateUuid(), exceptions);

        // The last argument of each call is the fallback given to DocumentWriter: page size 0, not
        // editable, 2 instances per row or column, and horizontal.
        DocumentWriter.setAttribute("rowPerPage", gridFields, () -> Integer.toString(dataGrid.getPageSize()), "0", exceptions);
        DocumentWriter.setAttribute("content-editable", gridFields, () -> Boolean.toString(grid.isContentEditable()), "false", exceptions);
        DocumentWriter.setAttribute("numColumnOrRows", gridFields, () -> Integer.toString(dataGrid.getInstancesPerRowOrColumn()), "2", exceptions);
        DocumentWriter.setAttribute("horizontal", gridFields, () -> Boolean.toString(dataGrid.isHorizontal()), "true", exceptions);

        // With no data master, both children are written as empty strings, and fromElement then
        // takes the name lookup with an empty name.
        DocumentWriter.addTextElement("objectId", gridFields, () -> dataGrid.getDataMaster() != null ? dataGrid.getDataMaster().getUuid() : "", "", exceptions);
        DocumentWriter.addTextElement("object", gridFields, () -> dataGrid.getDataMaster() != null ? dataGrid.getDataMaster().getName() : "", "", exceptions);

        final Element gridCell = new Element("gridCell");// NON-NLS
        // hScroll stores the cell's depth2 and vScroll stores its order, and fromElement maps them
        // back the same way.
        DocumentWriter.setAttribute("hScroll", gridCell, () -> Integer.toString(grid.getCell().getDepth2()), "0", exceptions);
        DocumentWriter.setAttribute("vScroll", gridCell, () -> Integer.toString(grid.getCell().getOrder()), "0", exceptions);
        DocumentWriter.setAttribute("id", gridCell, () -> grid.getCell().getUuid(), ModelElement.generateUuid(), exceptions);
        DocumentWriter.addTextElement("userID", gridCell, () -> XMLUtils.escapeXml(grid.getCell().getDisplayName()), "Cell", exceptions);
        // The fallback for modelID is a supplier that makes the cell generate an id.
        DocumentWriter.addTextElement("modelID", gridCell, () -> grid.getCell().getLabel(), (Supplier<String>) () -> grid.getCell().generateId(), exceptions);

        // The cell's items are written through its delegate as a child of gridCell.
        gridCell.addContent(ItemGroupTranslator.getInstance().toElement(dataGrid.getCell().getDelegate(), exceptions, writeContext));
        gridFields.addContent(gridCell);

        // The component reference is written onto gridCell, the same element from which
        // readComponentRef reads it back.
        writeComponentRef(grid, gridCell);

        gridFields.addContent(LookAndFeelStyleTranslator.getInstance().toElement(grid.getStyle(), exceptions, writeContext));

        return gridFields;
    }

    @Override
    public List<DataGridComponent> fromElementList(final Element element, final Object context, final ProjectState readContext) {
        return null;
    }

    @Override
    public DataGridComponent fromElement(final Element element, final Object context, final ProjectState readContext) throws SiteXmlSchemaException {
        final String objectName = element.getChildText("object");// NON-NLS
        final String idRefObjeto = element.getChildText("objectId");// NON-NLS
        BusinessObject basicModel;
        // A missing or empty objectId falls through to the lookup by name.
        if (idRefObjeto != null && !idRefObjeto.equals("")) {// NON-NLS
            basicModel = readContext.getModel().getBusiness_objects_manager().getBusinessObjectFromId(idRefObjeto);

            // With a UsageCounter context, its own object with that uuid replaces the manager's
            // result and the use is counted. If there is no match, the manager's object stays and
            // nothing is counted.
            if (readContext instanceof UsageCounter) {
                BusinessObject objectInFile = ((UsageCounter) readContext).findByUuid(idRefObjeto);
                if (objectInFile != null) {
                    basicModel = objectInFile;
                    ((UsageCounter) readContext).increment(basicModel);
                }
            }

        } else {
            basicModel = readContext.getModel().getBusinessObjectManager().getByName(objectName);
        }
        if (basicModel == null) {
            // A grid whose business object can't be resolved is not built at all.
            return null;
        }

        Element gridRaiz = null;
        // context must be the owning ComponentContainer, or the cast throws ClassCastException.
        DataGridComponent dataGrid = new DataGridComponent((ComponentContainer) context, basicModel);

        dataGrid.setUuid(element.getAttributeValue("id"));
        // Integer.parseInt throws NumberFormatException when rowPerPage or numColumnOrRows is
        // missing or not numeric. The boolean attributes read as false when they are missing.
        dataGrid.setPageSize(Integer.parseInt(element.getAttributeValue("rowPerPage")));
        dataGrid.setContentEditable(Boolean.parseBoolean(element.getAttributeValue("content-editable")));
        dataGrid.setInstancesPerRowOrColumn(Integer.parseInt(element.getAttributeValue("numColumnOrRows")));
        dataGrid.setHorizontal(Boolean.parseBoolean(element.getAttributeValue("horizontal")));

        String userID = null;
        String modelID = null;
        userID = element.getChildText("userID");// NON-NLS
        modelID = element.getChildText("modelID");// NON-NLS
        dataGrid.loadIdentity(userID, modelID, readContext);

        // gridCell must be present, because its attributes below are read without null checks.
        gridRaiz = element.getChild("gridCell");// NON-NLS

        GridCell cell = new GridCell(dataGrid);
        cell.setDepth2(Integer.parseInt(gridRaiz.getAttributeValue("hScroll")));
        cell.setOrder(Integer.parseInt(gridRaiz.getAttributeValue("vScroll")));
        cell.setUuid(gridRaiz.getAttributeValue("id"));
        dataGrid.setCell(cell);
        userID = gridRaiz.getChildText("userID");// NON-NLS
        modelID = gridRaiz.getChildText("modelID");// NON-NLS
        cell.loadIdentity(userID, modelID, readContext);

        readComponentRef(cell, gridRaiz, readContext);
        //the cell is put into context mapped under its id in xml before its items are read
        final String id = gridRaiz.getAttributeValue("id");// NON-NLS
        readContext.putElement(id, cell);
        // The items are read with the cell as their context, after the cell was registered above.
        ItemGroupTranslator.getInstance().fromElement(gridRaiz, cell, readContext);

        //style
        Element xmlStyle = element.getChild("style");// NON-NLS
        dataGrid.setStyle(
            LookAndFeelStyleTranslator.getInstance().fromElement(xmlStyle, dataGrid, readContext));

        // Example: a file saved at 8.1.0 gets onDetach here and onInit below. A file saved at
        // 8.5.0 skips onDetach but still gets onInit, and a 9.0.0 file gets neither.
        if (readContext.getSettings().compareTo(new ProjectVersion(8, 2, 0)) < 0) {
            dataGrid.onDetach();
        }

        // The grid is registered under its XML id, which setUuid also received, so the loop below
        // can match references against getUuid.
        readContext.putElement(element.getAttributeValue("id"), dataGrid);

        //attach the components that reference this grid
        for (ModelElement child : readContext.getElements().values()) {
            if (child instanceof DataBoundBox && ((DataBoundBox) child).getLabel2() != null) {
                final String gridId = ((DataBoundBox) child).getLabel2();
                // getLabel2 holds the uuid of the grid that the box refers to. On a match, the
                // box's data view is set and the box is added to the grid.
                if (gridId.equals(dataGrid.getUuid())) {
                    ((DataBoundBox) child).setDataView(dataGrid);
                    dataGrid.addComponent((DataBoundBox) child);
                }
            }
        }

        //projects before 9.0.0 call onInit on the grid
        if (readContext.getSettings().compareTo(new ProjectVersion(9, 0, 0)) < 0) {
            dataGrid.onInit();
        }

        return dataGrid;
    }

}
