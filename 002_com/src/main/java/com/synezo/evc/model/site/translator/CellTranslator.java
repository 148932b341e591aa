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

/**
 * Cells are written one at a time but read only as a list under a GridTable container; fromElement
 * always returns null.
 */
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
		DocumentWriter.setAttribute("hScroll", cellElement, () -> Integer.toString(cell.getHorizontalScroll()), "0", exceptions);
		DocumentWriter.setAttribute("vScroll", cellElement, () -> Integer.toString(cell.getVerticalScroll()), "0", exceptions);
		// Position is stored from getLeft/getTop as column/row, and size from getWidth/getHeight
		// as colspan/rowspan, with defaults 0 and 1.
		DocumentWriter.setAttribute("column", cellElement, () -> String.valueOf(cell.getLeft()), "0", exceptions);
		DocumentWriter.setAttribute("row", cellElement, () -> String.valueOf(cell.getTop()), "0", exceptions);
		DocumentWriter.setAttribute("colspan", cellElement, () -> String.valueOf(cell.getWidth()), "1", exceptions);
		DocumentWriter.setAttribute("rowspan", cellElement, () -> String.valueOf(cell.getHeight()), "1", exceptions);
		DocumentWriter.addTextElement("userID", cellElement, () -> XMLUtils.escapeXml(cell.getDisplayName()), cell.getDefaultName(), exceptions);
		// modelID takes the label, falling back to a generated id.
		DocumentWriter.addTextElement("modelID", cellElement, () -> cell.getLabel(), cell::generateId, exceptions);

		Element itemGroup = ItemGroupTranslator.getInstance()
				.toElement(cell.getDelegate(), exceptions, state);
		cellElement.addContent(itemGroup);

		writeComponentRef(cell, cellElement);
		return cellElement;
	}

	@Override
	public TableCell fromElement(Element element, Object container, ProjectState state) {
		return null;
	}

	@Override
	public List<TableCell> fromElementList(Element models, Object container, ProjectState state) throws SiteXmlSchemaException {
		List<TableCell> result = new ArrayList<TableCell>();
		// Only direct "cell" children are read. The position, span and scroll attributes are
		// parsed with no fallback, so each must be present.
		for (Element cellElement : models.getChildren("cell")) {
			int column = Integer.valueOf(cellElement.getAttributeValue("column")).intValue();
			int row = Integer.valueOf(cellElement.getAttributeValue("row")).intValue();
			int width = Integer.valueOf(cellElement.getAttributeValue("colspan")).intValue();
			int height = Integer.valueOf(cellElement.getAttributeValue("rowspan")).intValue();
			TableCell cell = new TableCell((GridTable) container, column, row, width, height);
			cell.setHorizontalScroll(Integer.parseInt(cellElement.getAttributeValue("hScroll")));
			cell.setVerticalScroll(Integer.parseInt(cellElement.getAttributeValue("vScroll")));
			
			cell.setUuid(cellElement.getAttributeValue("id"));
			// The item group is read from the cell element itself and linked back to the cell
			// before the identity and additional data are loaded.
			ItemGroup delegate = (ItemGroup) ItemGroupTranslator.getInstance()
					.fromElement(cellElement, cell, state);
			delegate.setItem(cell);

			cell.loadIdentity(cellElement.getChildText("userID"), cellElement.getChildText("modelID"), state);

			readComponentRef(cell, cellElement, state);

			// Each cell is registered in the state only after it is fully loaded.
			state.putElement(cellElement.getAttributeValue("id"), cell);
			result.add(cell);
		}
		return result;
	}
}
