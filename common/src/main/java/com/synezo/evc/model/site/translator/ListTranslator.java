/*
 * Converts a list view between its object model and a JDOM "list" element, in both directions.
 * getElementObject writes the list's attributes, its business object name, an optional "rowHeader"
 * and a required "row", each holding "rowCell" children whose item groups and styles are written
 * by ItemGroupTranslator and LookNFeelTranslator. loadObject reads the same shape back and
 * registers every cell, each row and the list itself in the TranslatorsUtilities project map under
 * their "id" attributes. It then links any pagination items already in that map that point at this
 * list.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class ListTranslator implements IElementTranslator<GridView> {

	/**
	 * Shared instance, created on the first getInstance call and returned by every later one.
	 */
	protected static ListTranslator et = null;
	
	/** Singleton */
	public static ListTranslator getInstance() {
		if (et == null) {
			et = new ListTranslator();
		}
		return et;
	}
	
	/**
	 * The GridView passed in must be a DataList, because the header and data rows are read through
	 * casts and any other GridView type ends in a ClassCastException. The children follow the
	 * order userID, object, optional rowHeader, row, then style.
	 */
	@Override
	public Element getElementObject(GridView element, TranslatorsUtilities utils)
			throws MalformedSiteXml {
		GridView listado = element;
		Element listadoElem = new Element("list");
		listadoElem.setAttribute("id", listado.getUuid());
		listadoElem.setAttribute("rowPerPage", Integer.toString(listado
				.getInstancesPerPage()));
		listadoElem.setAttribute("content-editable", Boolean.toString(
				element.isContentEditable()));
		// id
		Element nameElement = new Element("userID");
		nameElement.setText(listado.getUserId());
		listadoElem.addContent(nameElement);
		// object
		Element objectElement = new Element("object");
		// The business object must be set, because its name is the key loadObject uses to find it
		// again.
		objectElement.setText(listado.getBusinessObject().getName());
		listadoElem.addContent(objectElement);
		// header row
		if (((DataList) element).getHeaderRow() != null) {
			Element headerElem = new Element("rowHeader");
			headerElem.setAttribute("id", ((DataList) element)
					.getHeaderRow().getUuid());
			headerElem.setAttribute("visible", Boolean.toString(
					((DataList) element).getHeaderRow().isVisible()));
			// id
			Element idElement = new Element("userID");
			idElement.setText(((DataList) element).getHeaderRow()
					.getUserId());
			headerElem.addContent(idElement);
			listadoElem.addContent(headerElem);
			Element cellElem;
			Element igElement;
			// cell list
			for (RowCell cell : ((DataList) element).getHeaderRow()
					.getCells()) {
				cellElem = new Element("rowCell");
				cellElem.setAttribute("id", cell.getUuid());
				cellElem.setAttribute("visible", Boolean.toString(cell
						.isVisible()));
				// id
				if (cell.getUserId() != null && !cell.getUserId().equals("")) {
					Element userIDElement = new Element("userID");
					userIDElement.setText(cell.getUserId());
					cellElem.addContent(userIDElement);
				}
				// scrollbars
				cellElem.setAttribute("hScroll", Integer.toString(cell
						.getHorizontalScrollbarVisible()));
				cellElem.setAttribute("vScroll", Integer.toString(cell
						.getVerticalScrollbarVisible()));
				// item group
				igElement = ItemGroupTranslator.getInstance().getElementObject(
						cell.getItemGroup(), utils);
				cellElem.addContent(igElement);
				headerElem.addContent(cellElem);
			}
			// The header style is added after the cells, as the last child of rowHeader.
			headerElem
					.addContent(LookNFeelTranslator.getInstance()
							.getElementObject(
									((DataList) element).getHeaderRow()
											.getLookNFeel(), utils));
		}
		// Unlike the header, the data row is always written, so getDataRow must not return null.
		Element dataElem = new Element("row");
		dataElem.setAttribute("id", ((DataList) element).getDataRow().getUuid());
		dataElem.setAttribute("visible", Boolean.toString(
				((DataList) element).getDataRow().isVisible()));
		// id
		Element idElement = new Element("userID");
		idElement.setText(((DataList) element).getDataRow().getUserId());
		dataElem.addContent(idElement);
		listadoElem.addContent(dataElem);
		Element cellElem;
		Element igElement;
		for (RowCell cell : ((DataList) element).getDataRow().getCells()) {
			cellElem = new Element("rowCell");
			cellElem.setAttribute("id", cell.getUuid());
			cellElem.setAttribute("visible", Boolean.toString(cell.isVisible()));
			if (cell.getUserId() != null && !cell.getUserId().equals("")) {
				Element userIDElement = new Element("userID");
				userIDElement.setText(cell.getUserId());
				cellElem.addContent(userIDElement);
			}
			// scrollbars
			cellElem.setAttribute("hScroll", Integer.toString(cell
					.getHorizontalScrollbarVisible()));
			cellElem.setAttribute("vScroll", Integer.toString(cell
					.getVerticalScrollbarVisible()));
			// item group
			igElement = ItemGroupTranslator.getInstance().getElementObject(
					cell.getItemGroup(), utils);
			cellElem.addContent(igElement);
			dataElem.addContent(cellElem);
		}
		dataElem.addContent(LookNFeelTranslator.getInstance()
				.getElementObject(((DataList) element).getDataRow()
						.getLookNFeel(), utils));

		// The list's own style is the last child, after the row element.
		listadoElem.addContent(LookNFeelTranslator.getInstance()
				.getElementObject(element.getLookNFeel(), utils));
		return listadoElem;
	}

	/**
	 * Lists are read one at a time through loadObject, so this always returns null.
	 */
	@Override
	public List<GridView> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
		return null;
	}

	/**
	 * parent is a "list" element as written above, and parentObject must be an AbstractItemGroup.
	 * When no business object of the given name exists in the project, the method returns null
	 * without reading anything else.
	 */
	@Override
	public GridView loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
			throws MalformedSiteXml {
		String name = parent.getChildText("userID");
		String object = parent.getChildText("object");
		BusinessObject bo = utils.getProject()
				.getBusiness_objects_manager().getBusinessObject(object);
		DataList listado = null;
		if (bo != null) {
			listado = new DataList(name, (AbstractItemGroup) parentObject,
					bo);
			listado.setUuid(parent.getAttributeValue("id"));
			// rowPerPage must hold an integer: "10" gives 10 rows a page, while a missing or
			// non-numeric value throws NumberFormatException.
			listado.setInstancesPerPage(Integer.parseInt(parent
					.getAttributeValue("rowPerPage")));
			// For example, "false" gives false and a missing attribute gives true. Any text other
			// than "true" (in any case), such as "yes", gives false through Boolean.parseBoolean.
			if (parent.getAttributeValue("content-editable") != null) {
				listado.setContentEditable(Boolean.parseBoolean(
						parent.getAttributeValue("content-editable")));
			} else {
				// no attribute: editable by default
				listado.setContentEditable(true);
			}
			Row headerRow = null;
			Element rowHeader = parent.getChild("rowHeader");
			if (rowHeader != null) {
				headerRow = new Row();
				// The header row is attached to the list before its cells are built, so each
				// RowCell created with headerRow belongs to a row the list already holds.
				listado.setHeaderRow(headerRow);
				headerRow.setUuid(rowHeader.getAttributeValue("id"));
				String headerVisible = rowHeader.getAttributeValue("visible");
				if(headerVisible != null) {
					headerRow.setVisible(Boolean.parseBoolean(headerVisible));
				}
				String userID = rowHeader.getChildText("userID");
				if (userID != null) {
					headerRow.changeId(userID);
				}
				// cells of the header
				List<Element> cells = rowHeader.getChildren("rowCell");
				for (Element currentCell : cells) {
					RowCell cell = new RowCell(headerRow);
					cell.setUuid(currentCell.getAttributeValue("id"));
					String headerCellVisible = currentCell.getAttributeValue("visible");
					if (headerCellVisible != null) {
						cell.setVisible(Boolean.parseBoolean(headerCellVisible));
					}
					// The item group is read first and the dimension style is overridden after it.
					// The userID and scrollbar values then change the cell in place.
					cell.setItemGroup((ItemGroup) ItemGroupTranslator
							.getInstance().loadObject(currentCell, cell, utils));
					cell.overrideDimensionStyle();
					String userIDCell = currentCell.getChildText("userID");
					if (userIDCell != null) {
						cell.changeId(userIDCell);
					}
					// An absent scroll attribute leaves the RowCell's own default, and a present
					// one must be an integer.
					if (currentCell.getAttributeValue("hScroll") != null) {
						cell.setHorizontalScrollbarVisibility(Integer
								.parseInt(currentCell
										.getAttributeValue("hScroll")));
					}
					if (currentCell.getAttributeValue("vScroll") != null) {
						cell.setVerticalScrollbarVisibility(Integer
								.parseInt(currentCell
										.getAttributeValue("vScroll")));
					}
					// Each cell is registered under its id as soon as it is built, while the
					// header row itself is registered only after all its cells.
					utils.addElementToCurrentProject(
							currentCell.getAttributeValue("id"), cell);
				} // end cells of the header

				utils.addElementToCurrentProject(rowHeader
						.getAttributeValue("id"), headerRow);
			}

			// data row
			Row dataRow = new Row();
			listado.setDataRow(dataRow);
			// The "row" child is required: without it getChild returns null and reading its id
			// throws NullPointerException.
			Element row = parent.getChild("row");
			dataRow.setUuid(row.getAttributeValue("id"));
			String dataVisible = row.getAttributeValue("visible");
			if (dataVisible != null) {
				dataRow.setVisible(Boolean.parseBoolean(dataVisible));
			}
			String userIDRow = row.getChildText("userID");
			if (userIDRow != null) {
				dataRow.changeId(userIDRow);
			}
			// cells of the row
			List<Element> cells = row.getChildren("rowCell");
			// Each data cell goes through the same steps as a header cell.
			for (Iterator iterCell = cells.iterator(); iterCell.hasNext();) {
				Element currentCell = (Element) iterCell.next();
				RowCell cell = new RowCell(dataRow);
				cell.setUuid(currentCell.getAttributeValue("id"));
				String dataCellVisible = currentCell.getAttributeValue("visible");
				if (dataCellVisible != null) {
					cell.setVisible(Boolean.parseBoolean(dataCellVisible));
				}
				cell.setItemGroup((ItemGroup) ItemGroupTranslator.getInstance()
						.loadObject(currentCell, cell, utils));
				cell.overrideDimensionStyle();
				String userID = currentCell.getChildText("userID");
				if (userID != null) {
					cell.changeId(userID);
				}
				if (currentCell.getAttributeValue("hScroll") != null) {
					cell.setHorizontalScrollbarVisibility(Integer
							.parseInt(currentCell
									.getAttributeValue("hScroll")));
				}
				if (currentCell.getAttributeValue("vScroll") != null) {
					cell.setVerticalScrollbarVisibility(Integer
							.parseInt(currentCell
									.getAttributeValue("vScroll")));
				}
				utils.addElementToCurrentProject(currentCell
						.getAttributeValue("id"), cell);
			}// end of cells of the row

			// Styles are read only after all cells are built, and rowHeader is non-null whenever
			// headerRow is.
			if (headerRow != null) {
				headerRow.setLookNFeel(LookNFeelTranslator.getInstance()
						.loadObject(rowHeader.getChild("style"), headerRow, utils));
			}
			dataRow.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(
					row.getChild("style"), dataRow, utils));
			listado.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(
					parent.getChild("style"), listado, utils));
			
			// The dimension calls run only after all three looks and feels are set, the rows first
			// and the list last.
			if (headerRow != null) {
				headerRow.initDimensionStyle();
			}
			dataRow.initDimensionStyle();
			listado.overrideDimensionStyle();
			
			// The data row and then the list go into the project map only here, after everything
			// under them is registered.
			utils.addElementToCurrentProject(row
					.getAttributeValue("id"), dataRow);
			utils.addElementToCurrentProject(parent
					.getAttributeValue("id"), listado);

			// Only pagination items already registered are linked: each one whose grid view id
			// equals this list's id receives the list, and the list adds it to its own collection.
			// Items read after this list are not found by this loop.
			for (AbstractModel model : utils.getCurrentElementsProject().values()) {
				if (model instanceof PaginationItems
						&& ((PaginationItems) model).getGridViewID() != null) {
					String id = ((PaginationItems) model).getGridViewID();
					if (id.equals(listado.getUuid())) {
						((PaginationItems) model).setGridView(listado);
						listado.addPaginationItemtoList((PaginationItems) model);
					}
				}
			}
		}
		return listado;
	}
}
