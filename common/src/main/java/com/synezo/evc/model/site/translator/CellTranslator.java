/*
 * Writes table cells as "cell" elements carrying an id, scroll values, grid position and span,
 * display name, model id and the cell's item group, and reads a list of them back under a
 * GridTable. Reading goes only through fromElementList, which handles every "cell" child in order,
 * while fromElement returns null. Each cell's item group is read by ItemGroupTranslator from the
 * cell element itself and is then linked back to the cell. getElementObject and loadObjectList
 * handle the classic Cell and Table format through TranslatorsUtilities.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class CellTranslator implements ComponentRefTranslator<TableCell> {

	protected static CellTranslator instance = null;

	public static CellTranslator getInstance() {
		if (instance == null) {
			instance = new CellTranslator();
		}
		return instance;
	}

	@Override
	public Element toElement(TableCell cell, List<Exception> exceptions,
			ProjectState state) throws SiteXmlSchemaException {
		Element cellElement = new Element("cell");

		DocumentWriter.writeId(cell, cellElement, exceptions, state);
		// Scroll values are written as integers and parsed back with Integer.parseInt.
		DocumentWriter.setAttribute("hScroll", cellElement, () -> Integer.toString(cell.getHorizontalScroll()), "0", exceptions);
		DocumentWriter.setAttribute("vScroll", cellElement, () -> Integer.toString(cell.getVerticalScroll()), "0", exceptions);
		// column, row, colspan and rowspan come from the cell's left, top, width and height, with
		// defaults of 0, 0, 1 and 1.
		DocumentWriter.setAttribute("column", cellElement, () -> String.valueOf(cell.getLeft()), "0", exceptions);
		DocumentWriter.setAttribute("row", cellElement, () -> String.valueOf(cell.getTop()), "0", exceptions);
		DocumentWriter.setAttribute("colspan", cellElement, () -> String.valueOf(cell.getWidth()), "1", exceptions);
		DocumentWriter.setAttribute("rowspan", cellElement, () -> String.valueOf(cell.getHeight()), "1", exceptions);
		// The display name is escaped, and the cell's default name serves as the fallback value.
		DocumentWriter.addTextElement("userID", cellElement, () -> XMLUtils.escapeXml(cell.getDisplayName()), cell.getDefaultName(), exceptions);
		// modelID takes the label, falling back to a generated id.
		DocumentWriter.addTextElement("modelID", cellElement, () -> cell.getLabel(), cell::generateId, exceptions);

		// The delegate is written as a nested item group, and fromElementList reads it back
		// through ItemGroupTranslator.fromElement.
		Element itemGroup = ItemGroupTranslator.getInstance()
				.toElement(cell.getDelegate(), exceptions, state);
		cellElement.addContent(itemGroup);

		// The component reference is written last and is read back with readComponentRef after the
		// identity is loaded.
		writeComponentRef(cell, cellElement);
		return cellElement;
	}

	@Override
	public TableCell fromElement(Element element, Object container, ProjectState state) {
		// Returns null for any input.
		return null;
	}

	@Override
	public List<TableCell> fromElementList(Element models, Object container, ProjectState state) throws SiteXmlSchemaException {
		List<TableCell> result = new ArrayList<TableCell>();
		for (Element cellElement : models.getChildren("cell")) {
			// All four attributes are required, because Integer.valueOf throws
			// NumberFormatException on a missing value. For example, column="2", row="1",
			// colspan="3" and rowspan="1" give a TableCell at column 2, row 1, spanning 3 columns
			// and 1 row.
			int column = Integer.valueOf(cellElement.getAttributeValue("column")).intValue();
			int row = Integer.valueOf(cellElement.getAttributeValue("row")).intValue();
			int width = Integer.valueOf(cellElement.getAttributeValue("colspan")).intValue();
			int height = Integer.valueOf(cellElement.getAttributeValue("rowspan")).intValue();
			// The container must be a GridTable, or this cast throws.
			TableCell cell = new TableCell((GridTable) container, column, row, width, height);
			cell.setHorizontalScroll(Integer.parseInt(cellElement.getAttributeValue("hScroll")));
			cell.setVerticalScroll(Integer.parseInt(cellElement.getAttributeValue("vScroll")));
			
			cell.setUuid(cellElement.getAttributeValue("id"));
			// The whole cell element is passed in, not a child, so the item-group content is read
			// from the cell element itself.
			ItemGroup delegate = (ItemGroup) ItemGroupTranslator.getInstance()
					.fromElement(cellElement, cell, state);
			// The delegate is pointed back at its cell.
			delegate.setItem(cell);

			// A missing userID or modelID child reaches loadIdentity as null.
			cell.loadIdentity(cellElement.getChildText("userID"), cellElement.getChildText("modelID"), state);

			readComponentRef(cell, cellElement, state);

			// The cell is put into the state only after its identity and component reference are
			// loaded.
			state.putElement(cellElement.getAttributeValue("id"), cell);
			result.add(cell);
		}
		return result;
	}

	/* The older project format (TranslatorsUtilities), moved here from the 008 copy left out: the
	   classic table's cells, each with its item group (read through ItemGroupTranslator). */

	public Element getElementObject(Cell element, TranslatorsUtilities utils) throws MalformedSiteXml {
		Element cellElem = new Element("cell");
		// In the classic format, the scroll attributes hold the scrollbar visibility values.
		cellElem.setAttribute("hScroll", Integer.toString(element.getHorizontalScrollbarVisible()));
		cellElem.setAttribute("vScroll", Integer.toString(element.getVerticalScrollbarVisible()));
		cellElem.setAttribute("id", element.getUuid());
		cellElem.setAttribute("column", String.valueOf(element.getColumn()));
		cellElem.setAttribute("row", String.valueOf(element.getRow()));
		cellElem.setAttribute("colspan", String.valueOf(element.getColSpan()));
		cellElem.setAttribute("rowspan", String.valueOf(element.getRowSpan()));
		// userID is written only when it is non-null and non-empty, and loadObjectList changes the
		// id only when the child exists.
		if (element.getUserId() != null && !element.getUserId().equals("")) {
			Element userIDElement = new Element("userID");
			userIDElement.setText(element.getUserId());
			cellElem.addContent(userIDElement);
		}
		cellElem.addContent(ItemGroupTranslator.getInstance().getElementObject(element.getItemGroup(), utils));
		return cellElem;
	}

	public List<Cell> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
		List<Cell> l = new ArrayList<Cell>();
		List<Element> cells = parent.getChildren("cell");
		for (Element c : cells) {
			// The four attributes are unboxed to int, so a missing or non-numeric value throws.
			int col = Integer.valueOf(c.getAttributeValue("column"));
			int row = Integer.valueOf(c.getAttributeValue("row"));
			int colspan = Integer.valueOf(c.getAttributeValue("colspan"));
			int rowspan = Integer.valueOf(c.getAttributeValue("rowspan"));
			// parentObject must be a Table, or the cast throws.
			Cell cell = new Cell((Table) parentObject, col, row, colspan, rowspan);
			cell.setHorizontalScrollbarVisibility(Integer.parseInt(c.getAttributeValue("hScroll")));
			cell.setVerticalScrollbarVisibility(Integer.parseInt(c.getAttributeValue("vScroll")));
			cell.setUuid(c.getAttributeValue("id"));
			// The item group is loaded from the cell element itself and attached to the cell with
			// setItemGroup.
			ItemGroup ig = (ItemGroup) ItemGroupTranslator.getInstance().loadObject(c, cell, utils);
			cell.setItemGroup(ig);
			String userID = c.getChildText("userID");
			if (userID != null) {
				cell.changeId(userID);
			}
			l.add(cell);
		}
		return l;
	}
}
