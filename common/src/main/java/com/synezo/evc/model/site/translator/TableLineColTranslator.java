/*
 * Writes table rows or columns as tableLineCol elements and reads them back as a list. toElement
 * stores a line's id, its style and its component reference. fromElementList turns every
 * tableLineCol child of the given element into a TableLine owned by the table passed as owner.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Translates tableLineCol elements to TableLine objects
 * 
 *
 */
public class TableLineColTranslator implements ComponentRefTranslator<TableLine> {

	
	/**
	 * Lazily created by getInstance on the first call and reused after that.
	 */
	private static TableLineColTranslator instance = null;
	
	public static TableLineColTranslator getInstance()  {
		if (instance == null) instance = new TableLineColTranslator();
		return instance;
	}
	
	@Override
	public Element toElement(TableLine tLine, List<Exception> problems,
			ProjectState state) throws SiteXmlSchemaException {
		
		Element ret = new Element("tableLineCol");
		
		DocumentWriter.writeId(tLine, ret, problems, state);

		ret.addContent(LookAndFeelStyleTranslator.getInstance().toElement(tLine.getStyle(), problems, state));
		writeComponentRef(tLine,ret);
		
		return ret;
	}
	
	@Override
	public TableLine fromElement(Element element, Object owner,
			ProjectState state) throws SiteXmlSchemaException {
		return null;
	}
	
	@Override
	public List<TableLine> fromElementList(Element element, Object owner,
			ProjectState state) throws SiteXmlSchemaException {
		
		List<TableLine> ret = new ArrayList<>();

		// The owner must be a ResizableTable; any other type makes the cast throw
		// ClassCastException.
		ResizableTable table = (ResizableTable)owner;
		
		// Only direct children named tableLineCol are read, in document order, so the returned
		// list keeps the order in which they were written.
		List<Element> rows = element.getChildren("tableLineCol");

		for(Element row:rows){
			
			TableLine tRow = new TableLine(table);
			tRow.setUuid(row.getAttributeValue("id"));
			// The style is read from the row's style child with the new line as its owner, so the
			// line has to exist before its style is read.
			tRow.setStyle(LookAndFeelStyleTranslator.getInstance().
					fromElement(row.getChild("style"), tRow, state));
			
			PropertyGroup group = readComponentRef(tRow, row, state);
			
			// When the row yields no reference group but the outer element has a ccRef child, the
			// nearest CustomComponentItem above the table is registered in the project state as a
			// custom component.
			if(group == null && element.getChild("ccRef")!=null){
				CustomComponentItem cc = ComponentTreeUtils.findParentOfType((ICanvasComponent)table, CustomComponentItem.class);
				state.addCustomComponent(cc);
			}			
			ret.add(tRow);
			
		}

		return ret;
	}
	
}
