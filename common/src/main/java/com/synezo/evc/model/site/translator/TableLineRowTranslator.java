/*
 * Reads the tableLineRow children of a table element into TableLine objects owned by a
 * ResizableTable, and writes single rows back. fromElementList creates one TableLine per child, in
 * document order, and gives it the row's id, style and component reference. When a row has no
 * reference of its own, the enclosing custom component is resolved instead. fromElement returns
 * null, so rows are only ever read as a list. toElement writes a row's id, style and component
 * reference.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class TableLineRowTranslator implements ComponentRefTranslator<TableLine> {
	private static TableLineRowTranslator instance = null;

	public static TableLineRowTranslator getInstance() {
		if (instance == null) {
			instance = new TableLineRowTranslator();
		}
		return instance;
	}

	@Override
	public TableLine fromElement(Element xmlElement, Object obj, ProjectState state) throws SiteXmlSchemaException {
		return null;
	}

	@Override
	public List<TableLine> fromElementList(Element xmlElement, Object obj, ProjectState state)
			throws SiteXmlSchemaException {
		List<TableLine> tableLineRows = new ArrayList();
		// The holder must be a ResizableTable, or this cast throws ClassCastException. Every line
		// created below gets the table as its owner.
		ResizableTable tableRow = (ResizableTable) obj;
		for (Iterator<Element> iterator = xmlElement.getChildren("tableLineRow").iterator(); iterator.hasNext();) {
			Element tableLineRow = iterator.next();

			// A row without an id attribute gets a null uuid.
			String id = tableLineRow.getAttributeValue("id");
			TableLine tableLine = new TableLine(tableRow);
			tableLine.setUuid(id);
			tableLine.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(tableLineRow.getChild("style"),
					tableLine, state));

			PropertyGroup ccRef = null;
			try {
				// The result is null when the row carries no component reference, and that null is
				// what selects the fallback below.
				ccRef = readComponentRef(tableLine, tableLineRow, state);

				// This tests the parent element for ccRef, not the row. When the row has no
				// reference of its own but the parent has one, state resolves the uuid of the
				// CustomComponentItem enclosing the table.
				if (ccRef == null && xmlElement.getChild("ccRef") != null) {
					state.getElementUuid(ComponentTreeUtils.findParentOfType((ICanvasComponent) tableRow,
							CustomComponentItem.class));
				}
			} catch (SiteXmlSchemaException e) {
				throw rethrow(e);
			}

			// Rows are added in the same order as their tableLineRow elements.
			tableLineRows.add(tableLine);
		}
		return tableLineRows;
	}

	private static SiteXmlSchemaException rethrow(SiteXmlSchemaException e) {
		return e;
	}

	@Override
	public Element toElement(TableLine line, List<Exception> exceptions, ProjectState state)
			throws SiteXmlSchemaException {
		Element xmlElement = new Element("tableLineRow");

		DocumentWriter.writeId(line, xmlElement, exceptions, state);
		xmlElement.addContent(LookAndFeelStyleTranslator.getInstance().toElement(line.getStyle(), exceptions, state));

		// This is the write side of the readComponentRef call in fromElementList.
		writeComponentRef(line, xmlElement);

		return xmlElement;
	}
}
