/*
 * Reads the textCell children of a text-table element into TextCell objects, and writes single
 * cells back. For each cell, fromElementList reads the grid position, spans, scroll mode, tooltip,
 * identity flag, style and rich-text ranges. It then reads the component reference and registers
 * the cell in state, and binds it to a business-object field when the element names one. Version
 * checks against the ProjectState settings adjust values from older documents. toElement writes
 * the same data; most write failures go into the exceptions list rather than being thrown.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.projects.ProjectDefaults;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.UsageCounter;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.site.translator.general.ObjectFieldAttributeWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.xml.XMLUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import org.jdom2.Element;

public class TextCellTranslator implements ComponentRefTranslator<TextCell>, ObjectFieldAttributeWriter {
	protected static TextCellTranslator instance = null;

	public static TextCellTranslator getInstance() {
		if (instance == null)
			instance = new TextCellTranslator();
		return instance;
	}

	@Override
	public TextCell fromElement(Element xmlElement, Object textTable, ProjectState state) {
		return null;
	}

	@Override
	public List<TextCell> fromElementList(Element xmlElement, Object textTable, ProjectState state)
			throws SiteXmlSchemaException {
		List<TextCell> cells = new ArrayList();

		for (Iterator<Element> iterator = xmlElement.getChildren("textCell").iterator(); iterator.hasNext();) {
			Element textCellElement = iterator.next();

			// All four grid attributes are required. A missing or non-numeric value makes
			// Integer.valueOf throw NumberFormatException. toElement uses 0, 0, 1 and 1 as their
			// fallbacks.
			int column = Integer.valueOf(textCellElement.getAttributeValue("column")).intValue();
			int row = Integer.valueOf(textCellElement.getAttributeValue("row")).intValue();
			int colspan = Integer.valueOf(textCellElement.getAttributeValue("colspan")).intValue();
			int rowspan = Integer.valueOf(textCellElement.getAttributeValue("rowspan")).intValue();
			// The scroll mode defaults to AUTO when vScroll is absent. Documents older than 10.6.0
			// always load NONE, so a 10.5 document that stores vScroll still gets NONE.
			TextCell.ScrollVisibility scroll = TextCell.ScrollVisibility.AUTO;
			if (textCellElement.getAttributeValue("vScroll") != null)
				scroll = TextCell.ScrollVisibility.fromString(textCellElement.getAttributeValue("vScroll"));
			if (state.getSettings().compareTo(new ProjectVersion(10, 6, 0)) < 0)
				scroll = TextCell.ScrollVisibility.NONE;
			TextCell textCell = new TextCell(column, row, colspan, rowspan);
			// The table argument must be a TextTable, because it is cast when assigned as the
			// cell's parent.
			textCell.parentTable = (TextTable) textTable;
			textCell.setVerticalScroll(scroll);

			String objectLabel = textCellElement.getChildText("object");
			String oAttId = textCellElement.getChildText("objectID");
			String fieldLabel = textCellElement.getChildText("field");
			String fieldUuid = textCellElement.getChildText("fieldID");
			String uuid = textCellElement.getAttributeValue("id");
			textCell.setUuid(uuid);

			String tooltip = textCellElement.getChildText("tooltip");
			try {
				if (tooltip != null) {
					textCell.setToolTip(tooltip);
				}
			} catch (SiteXmlSchemaException e) {
				throw rethrow(e);
			}
			boolean isDefault;
			try {
				// With no isDefault child the flag is true. With the child present, only the text
				// "true" (in any case) gives true, because that is how Boolean.parseBoolean works.
				isDefault = textCellElement.getChild("isDefault") != null ? Boolean.parseBoolean(textCellElement
						.getChildText("isDefault")) : true;
			} catch (SiteXmlSchemaException e) {
				throw rethrow(e);
			}

			try {
				// documents up to 9.5.0 do not store a usable default flag
				if (state.getSettings().compareTo(new ProjectVersion(9, 5, 0)) <= 0) {
					// For documents up to 9.5.0, the stored flag is discarded. It becomes the
					// UsageCounter's enabled value when the state is a UsageCounter, and false
					// otherwise.
					if (state instanceof UsageCounter) {
						try {
							isDefault = ((UsageCounter) state).getEnabled();
						} catch (SiteXmlSchemaException e) {
							throw rethrow(e);
						}
					} else {
						isDefault = false;
					}
				}
			} catch (SiteXmlSchemaException e) {
				throw rethrow(e);
			}

			String userId = textCellElement.getChildText("userID");
			String defaultId = textCellElement.getChildText("modelID");
			textCell.loadIdentity(userId, isDefault, defaultId, state);

			textCell.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(textCellElement.getChild("style"),
					textCell, state));

			// The stored text is unescaped first. fromElementWithText then clamps the ranges to
			// this text and stores the normalized text on the cell.
			String textCellText = XMLUtils.unescapeXml(textCellElement.getChildText("text"));
			List<TextRange> textRanges = TextRangeTranslator.getInstance().fromElementWithText(
					textCellElement.getChild("rich-text-range-list"), textCell, state, textCellText);
			try {
				// An empty range list leaves the cell's existing ranges untouched.
				if (!textRanges.isEmpty()) {
					textCell.setRanges(textRanges);
				}
			} catch (SiteXmlSchemaException e) {
				throw rethrow(e);
			}
			try {

				textCell.resetValue();

				readComponentRef(textCell, textCellElement, state);

				// The cell is registered under its id only after its ranges and component
				// reference have been read.
				state.putElement(textCellElement.getAttributeValue("id"), textCell);

				// Binding is attempted only when a field label and a non-empty object label are
				// both present.
				if ((fieldLabel != null) && (objectLabel != null) && (objectLabel.length() > 0)) {
					BusinessObject businessObject = null;

					// An objectID takes priority over the object label, and each goes through a
					// different manager getter.
					if (oAttId != null) {
						businessObject = state.getModel().getBusiness_objects_manager().getBusinessObjectFromId(oAttId);
					} else if (objectLabel != null) {
						businessObject = state.getModel().getBusinessObjectManager().getByName(objectLabel);
					}

					// When the state is a ProjectDefaults, a default object whose uuid equals
					// objectID replaces whichever object was found above.
					if ((state instanceof ProjectDefaults)) {
						BusinessObject defaultObject = ((ProjectDefaults) state).findByUuid(oAttId);
						if (defaultObject != null) {
							businessObject = defaultObject;
						}
					}
					ObjectAttribute field = null;
					try {
						// A stored field uuid takes priority over the field name, and neither
						// lookup runs without an object.
						if ((businessObject != null) && (fieldUuid != null)) {
							field = businessObject.getFieldByUuid(fieldUuid);
						} else if ((businessObject != null) && (fieldLabel != null)) {
							field = businessObject.getFieldByName(fieldLabel);
						}
					} catch (SiteXmlSchemaException e) {
						throw rethrow(e);
					}

					// doBind stays true when no field was found, so setField receives null. A
					// found field whose type is incompatible with the cell's attribute type leaves
					// the cell unbound.
					boolean doBind = true;
					if (field != null) {
						doBind = DataMasterUtils.areTypesCompatible(field.getType(), textCell.getAttributeType());
					}
					try {
						if (doBind) {
							textCell.setField(field);
						}
					} catch (SiteXmlSchemaException e) {
						throw rethrow(e);
					}
				}
			} catch (SiteXmlSchemaException e) {
				throw rethrow(e);
			}

			cells.add(textCell);
		}
		return cells;
	}

	private static SiteXmlSchemaException rethrow(SiteXmlSchemaException e) {
		return e;
	}

	@Override
	public Element toElement(TextCell textCell, List<Exception> exceptions, ProjectState state)
			throws SiteXmlSchemaException {
		Element xmlElement = new Element("textCell");

		// The object and field attributes come from ObjectFieldAttributeWriter and are written
		// before the id and grid attributes.
		writeObjectFieldAttributes(textCell, xmlElement, exceptions, state);

		DocumentWriter.writeId(textCell, xmlElement, exceptions, state);

		DocumentWriter.setAttribute("column", xmlElement, () -> String.valueOf(textCell.getColumn()), "0",
				exceptions);
		DocumentWriter.setAttribute("row", xmlElement, () -> String.valueOf(textCell.getRow()), "0", exceptions);
		DocumentWriter
				.setAttribute("colspan", xmlElement, () -> String.valueOf(textCell.getColSpan()), "1", exceptions);
		DocumentWriter
				.setAttribute("rowspan", xmlElement, () -> String.valueOf(textCell.getRowSpan()), "1", exceptions);
		DocumentWriter.setAttribute("vScroll", xmlElement, () -> textCell.getVerticalScroll().getName(),
				TextCell.ScrollVisibility.AUTO.getName(), exceptions);
		try {
			// The tooltip element is written only for a non-empty tooltip, after unsupported
			// characters are removed.
			if ((textCell.getToolTip() != null) && (!textCell.getToolTip().equals(""))) {
				DocumentWriter.addTextElement("tooltip", xmlElement,
						() -> XMLUtils.removeUnsupportedChars(textCell.getToolTip()), "", exceptions);
			}
		} catch (Exception e) {
			exceptions.add(e);
		}

		// The display name is escaped here, and the cell's default name is the fallback.
		DocumentWriter.addTextElement("userID", xmlElement, () -> XMLUtils.escapeXml(textCell.getDisplayName()),
				textCell.getDefaultName(), exceptions);

		DocumentWriter.addTextElement("modelID", xmlElement, textCell::getLabel,
				(Supplier<String>) textCell::generateId, exceptions);
		try {
			// The element is written only when isDirty2 is false, and then its value is always
			// "false". When isDirty2 is true the element is left out, and fromElementList reads
			// the flag as true.
			if (!((AbstractIdentifiedComponent) textCell).isDirty2())
				DocumentWriter.addTextElement("isDefault", xmlElement, () -> Boolean.toString(textCell.isDirty2()),
						"false", exceptions);
		} catch (Exception e) {
			exceptions.add(e);
		}

		// The text is escaped, which matches the unescapeXml call when reading.
		DocumentWriter.addTextElement("text", xmlElement, () -> XMLUtils.escapeXml(textCell.getText()), "",
				exceptions);

		xmlElement.addContent(LookAndFeelStyleTranslator.getInstance().toElement(textCell.getStyle(), exceptions,
				state));

		// The ranges go inside a rich-text-range-list child, which fromElementList reads back
		// through fromElementWithText.
		xmlElement.addContent(com.synezo.evc.model.site.translator.TextRangeTranslator.getInstance()
				.toRichTextElement(textCell, exceptions, state));

		writeComponentRef(textCell, xmlElement);

		return xmlElement;
	}
}
