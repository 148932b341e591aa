/*
 * Converts a data list component to and from its XML form: a "list" element holding the business
 * object reference, an optional "rowHeader", one data "row", the "rowCell" children of each row,
 * and "style" elements. Writing walks the component tree, hands cell contents to
 * ItemGroupTranslator and row and list looks to LookAndFeelStyleTranslator. Reading rebuilds the
 * same tree in the same order, resolving the business object first. It registers each rebuilt
 * cell, each row and the list itself in the shared ProjectState by id, and then lets the list find
 * the data bound boxes already registered that point to it.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.DataBoundBox;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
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

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class DataListTranslator implements ComponentRefTranslator<DataListComponent> {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    protected static DataListTranslator instance = null;

    public static DataListTranslator getInstance() {
        if (instance == null) {
            instance = new DataListTranslator();
        }
        return instance;
    }

    /**
     * Builds the "list" element in this order: identity attributes, rowPerPage from the page size,
     * content-editable, and the business object id and name as text children (both empty when no
     * data master is set). Then come the optional header, the data row and last the list's own
     * style. A SiteXmlSchemaException from a nested translator reaches the caller.
     */
    @Override
    public Element toElement(final DataListComponent element, final List<Exception> exceptions, final ProjectState state) throws SiteXmlSchemaException {
        final DataListComponent component = element;
        Element resp;

        resp = new Element("list");

        try {
            DocumentWriter.writeId(component, resp, exceptions, state);

            // Each value is handed to DocumentWriter as a supplier together with a fallback value;
            // for the id the fallback is a freshly generated UUID.
            DocumentWriter.setAttribute("id", resp, () -> component.getUuid(), ModelElement.generateUuid(), exceptions);
            DocumentWriter.setAttribute("rowPerPage", resp, () -> Integer.toString(component.getPageSize()), "0", exceptions);
            DocumentWriter.setAttribute("content-editable", resp, () -> Boolean.toString(element.isContentEditable()), "false", exceptions);

            DocumentWriter.addTextElement("objectId", resp, () -> component.getDataMaster() != null ? component.getDataMaster().getUuid() : "", "", exceptions);
            DocumentWriter.addTextElement("object", resp, () -> component.getDataMaster() != null ? component.getDataMaster().getName() : "", "", exceptions);

            // The header row is written only when present and always before the data row. Its
            // cells use the same DocumentWriter fallbacks as the list attributes, with "Data List"
            // and "Cell" as default user IDs.
            if (element.getHeader() != null) {
                Element header;

                header = new Element("rowHeader");

                DocumentWriter.setAttribute("id", header, () -> element.getHeader().getUuid(), "", exceptions);
                DocumentWriter.setAttribute("visible", header, () -> Boolean.toString(element.getHeader().isVisible()), "true", exceptions);
                DocumentWriter.addTextElement("userID", header, () -> XMLUtils.escapeXml(element.getHeader().getDisplayName()), "Data List", exceptions);
                // The modelID fallback is the element's generateId method reference, passed
                // unevaluated rather than as a fixed string.
                DocumentWriter.addTextElement("modelID", header, () -> element.getHeader().getLabel(), element::generateId, exceptions);
                writeComponentRef(element.getHeader(), header);
                resp.addContent(header);
                Iterator it;
                it = element.getHeader().getCells().iterator();

                while (it.hasNext()) {
                    final RowCell cell = (RowCell) it.next();
                    {
                        Element cellElem;

                        cellElem = new Element("rowCell");

                        DocumentWriter.setAttribute("id", cellElem, () -> cell.getUuid(), ModelElement.generateUuid(), exceptions);
                        DocumentWriter.setAttribute("visible", cellElem, () -> Boolean.toString(cell.isVisible()), "true", exceptions);
                        DocumentWriter.addTextElement("userID", cellElem, () -> XMLUtils.escapeXml(cell.getDisplayName()), "Cell", exceptions);
                        DocumentWriter.addTextElement("modelID", cellElem, () -> cell.getLabel(), cell::generateId, exceptions);
                        // Cell depth2 is stored under hScroll and order under vScroll; fromElement
                        // reads them back into setDepth2 and setOrder, so the two names must stay
                        // paired this way.
                        DocumentWriter.setAttribute("hScroll", cellElem, () -> Integer.toString(cell.getDepth2()), "0", exceptions);
                        DocumentWriter.setAttribute("vScroll", cellElem, () -> Integer.toString(cell.getOrder()), "0", exceptions);
                        writeComponentRef(cell, cellElem);
                        // The cell's delegate content is nested inside the rowCell element, after
                        // its component reference.
                        cellElem.addContent(ItemGroupTranslator.getInstance().toElement(cell.getDelegate(), exceptions, state));
                        header.addContent(cellElem);
                    }
                }
                // The header style is appended after all its cells, as the "style" child that
                // fromElement looks up on the header.
                header.addContent(LookAndFeelStyleTranslator.getInstance().toElement(element.getHeader().getStyle(), exceptions, state));
            }
            {
                Element row;

                row = new Element("row");

                // The data row and its cells are written directly with setAttribute and setText,
                // without DocumentWriter fallbacks, so values are taken as the row and cells hold
                // them.
                row.setAttribute("id", element.getDataRow().getUuid());
                row.setAttribute("visible", Boolean.toString(element.getDataRow().isVisible()));
                row.addContent((new Element("userID")).setText(XMLUtils.escapeXml(element.getDataRow().getDisplayName())));
                row.addContent((new Element("modelID")).setText(element.getDataRow().getLabel()));

                writeComponentRef(element.getDataRow(), row);
                resp.addContent(row);
                Iterator it;
                it = element.getDataRow().getCells().iterator();

                while (it.hasNext()) {
                    final RowCell cell = (RowCell) it.next();
                    {
                        Element cellElem;

                        cellElem = new Element("rowCell");

                        cellElem.setAttribute("id", cell.getUuid());
                        cellElem.setAttribute("visible", Boolean.toString(cell.isVisible()));
                        cellElem.addContent((new Element("userID")).setText(XMLUtils.escapeXml(cell.getDisplayName())));
                        cellElem.addContent((new Element("modelID")).setText(cell.getLabel()));
                        cellElem.setAttribute("hScroll", Integer.toString(cell.getDepth2()));
                        cellElem.setAttribute("vScroll", Integer.toString(cell.getOrder()));

                        writeComponentRef(cell, cellElem);
                        cellElem.addContent(ItemGroupTranslator.getInstance().toElement(cell.getDelegate(), exceptions, state));
                        row.addContent(cellElem);
                    }
                }
                row.addContent(LookAndFeelStyleTranslator.getInstance().toElement(element.getDataRow().getStyle(), exceptions, state));
            }
            resp.addContent(LookAndFeelStyleTranslator.getInstance().toElement(element.getStyle(), exceptions, state));

            return resp;
        } catch (SiteXmlSchemaException ex) {
            throw ex;
        }
    }

    @Override
    public List<DataListComponent> fromElementList(final Element element, final Object parent, final ProjectState state) {
        return null;
    }

    /**
     * Rebuilds a DataListComponent under the given parent, which is cast to ComponentContainer,
     * and returns null when no business object matches. The steps run in a fixed order: resolve
     * the data master, set attributes and identity, rebuild the optional header and then the data
     * row, read the list style, register everything in the state, link data bound boxes, and run
     * the lifecycle hooks the project version calls for.
     */
    @Override
    public DataListComponent fromElement(final Element element, final Object parent, final ProjectState state) throws SiteXmlSchemaException {
        final String dataMasterName;
        final String dataMasterId;
        BusinessObject dataMaster;
        DataListComponent resp = null;
        Row row;
        Element e;
        RowCell rowCell;
        dataMasterName = element.getChildText("object");
        dataMasterId = element.getChildText("objectId");
        // A non-empty objectId wins over the object name, and the name lookup runs only when the
        // id is missing or empty. For example, objectId "" with object "Orders" looks up by name.
        if ((dataMasterId != null) && !dataMasterId.equals("")) {
            dataMaster = state.getModel().getBusiness_objects_manager().getBusinessObjectFromId(dataMasterId);
            // When the state also counts usages, its own object found by UUID replaces the
            // manager's result and its count is incremented. If the state has none, the manager's
            // object is kept and nothing is counted.
            if (state instanceof UsageCounter) {
                BusinessObject tmpElem;
                tmpElem = ((UsageCounter) state).findByUuid(dataMasterId);
                if (tmpElem != null) {
                    dataMaster = tmpElem;
                    ((UsageCounter) state).increment(dataMaster);
                }
            }
        } else {
            dataMaster = state.getModel().getBusinessObjectManager().getByName(dataMasterName);
        }

        // A data list whose business object can't be found is skipped
        if (dataMaster == null) {
            return null;
        }

        resp = new DataListComponent((ComponentContainer) parent, dataMaster);

        resp.setUuid(element.getAttributeValue("id"));
        // rowPerPage is required: Integer.parseInt throws NumberFormatException when the attribute
        // is missing or not an integer.
        resp.setPageSize(Integer.parseInt(element.getAttributeValue("rowPerPage")));

        // A missing content-editable attribute makes the list editable; only an explicit value
        // other than "true" (any case) turns editing off.
        if (element.getAttributeValue("content-editable") != null) {
            resp.setContentEditable(Boolean.parseBoolean(element.getAttributeValue("content-editable")));

        } else {
            resp.setContentEditable(true);
        }
        resp.loadIdentity(element.getChildText("userID"), element.getChildText("modelID"), state);

        e = element.getChild("rowHeader");

        if (e != null) {
            final Iterator i;
            // The header row is built with true as the second Row argument; the data row below
            // gets false.
            row = new Row(resp, true);

            row.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(e.getChild("style"), row, state));
            row.setUuid(e.getAttributeValue("id"));

            if (e.getAttributeValue("visible") != null) {
                row.setVisible(Boolean.parseBoolean(e.getAttributeValue("visible")));
            }
            row.loadIdentity(e.getChildText("userID"), e.getChildText("modelID"), state);
            readComponentRef(row, e, state);
            i = e.getChildren("rowCell").iterator();

            while (i.hasNext()) {
                rowCell = new RowCell(row);

                final Element cellElem = (Element) i.next();

                rowCell.setUuid(cellElem.getAttributeValue("id"));

                if (cellElem.getAttributeValue("visible") != null) {
                    rowCell.setVisible(Boolean.parseBoolean(cellElem.getAttributeValue("visible")));
                }
                // ItemGroupTranslator reads the cell content from the rowCell element itself, with
                // the new cell as parent, before the cell's identity is loaded.
                ItemGroupTranslator.getInstance().fromElement(cellElem, rowCell, state);
                rowCell.loadIdentity(cellElem.getChildText("userID"), cellElem.getChildText("modelID"), state);

                // hScroll and vScroll are optional. When absent, the cell keeps its own depth2 and
                // order; when present, they must parse as integers.
                if (cellElem.getAttributeValue("hScroll") != null) {
                    rowCell.setDepth2(Integer.parseInt(cellElem.getAttributeValue("hScroll")));
                }

                if (cellElem.getAttributeValue("vScroll") != null) {
                    rowCell.setOrder(Integer.parseInt(cellElem.getAttributeValue("vScroll")));
                }
                readComponentRef(rowCell, cellElem, state);
                // Each cell is registered under its id as soon as it is complete; the header row
                // is registered only after all its cells.
                state.putElement(cellElem.getAttributeValue("id"), rowCell);
            }
            state.putElement(e.getAttributeValue("id"), row);
        }
        row = new Row(resp, false);

        // A "row" child must be present, since e is used here without a null check.
        e = element.getChild("row");
        row.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(e.getChild("style"), row, state));
        row.setUuid(e.getAttributeValue("id"));

        if (e.getAttributeValue("visible") != null) {
            row.setVisible(Boolean.parseBoolean(e.getAttributeValue("visible")));
        }
        row.loadIdentity(e.getChildText("userID"), e.getChildText("modelID"), state);
        readComponentRef(row, e, state);

        Iterator i;
        i = e.getChildren("rowCell").iterator();

        while (i.hasNext()) {
            rowCell = new RowCell(row);

            final Element cellElem = (Element) i.next();

            rowCell.setUuid(cellElem.getAttributeValue("id"));

            if (cellElem.getAttributeValue("visible") != null) {
                rowCell.setVisible(Boolean.parseBoolean(cellElem.getAttributeValue("visible")));
            }
            ItemGroupTranslator.getInstance().fromElement(cellElem, rowCell, state);
            rowCell.loadIdentity(cellElem.getChildText("userID"), cellElem.getChildText("modelID"), state);

            if (cellElem.getAttributeValue("hScroll") != null) {
                rowCell.setDepth2(Integer.parseInt(cellElem.getAttributeValue("hScroll")));
            }

            if (cellElem.getAttributeValue("vScroll") != null) {
                rowCell.setOrder(Integer.parseInt(cellElem.getAttributeValue("vScroll")));
            }
            readComponentRef(rowCell, cellElem, state);
            state.putElement(cellElem.getAttributeValue("id"), rowCell);
        }
        resp.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), resp, state));

        // Projects saved before 8.2.0 get an extra onDetach before the boxes are linked.
        if (state.getSettings().compareTo(new ProjectVersion(8, 2, 0)) < 0) {
            resp.onDetach();
        }
        state.putElement(e.getAttributeValue("id"), row);
        state.putElement(element.getAttributeValue("id"), resp);
        // Every element registered so far is scanned. Any DataBoundBox whose label2 equals this
        // list's UUID gets the list as its data view and is added as one of its components. Boxes
        // registered after this point are not visited here.
        i = state.getElements().values().iterator();

        // Link the data bound boxes that refer to this data list
        while (i.hasNext()) {
            final ModelElement tmpElem = (ModelElement) i.next();
            if ((tmpElem instanceof DataBoundBox) && ((DataBoundBox) tmpElem).getLabel2() != null && ((DataBoundBox) tmpElem).getLabel2().equals(resp.getUuid())) {
                ((DataBoundBox) tmpElem).setDataView(resp);
                resp.addComponent((DataBoundBox) tmpElem);
            }
        }
        // The hooks run in version order. A project at 8.1.0 runs onDetach, linking, onInit,
        // onDetach; one at 8.5.0 runs linking, onInit, onDetach; one at 9.1.0 runs only linking
        // and onDetach.
        if (state.getSettings().compareTo(new ProjectVersion(9, 0, 0)) < 0) {
            resp.onInit();
        }
        resp.onDetach();

        return resp;
    }


}
