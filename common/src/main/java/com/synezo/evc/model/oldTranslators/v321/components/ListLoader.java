/*
 * Translates a list element from an older project XML into a DataListComponent with one header Row
 * and one data Row, and returns it inside a list. When the element has a "type" attribute, the
 * rows are read from explicit rowHeader and row children, each holding rowCell children. Otherwise
 * the legacy layout is used: each listColumn child gives one header cell and one data cell, and
 * each pagination child becomes a separate TabbedBox returned after the list. Cell contents are
 * built by ItemGroupLoader and styles by LookNFeelLoader. Each built object is registered with
 * utils under its XML id, which is the key the pagination loaders look data views up by through
 * listAssociated.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
* Clase cargadora de listados.
*
*/
public class ListLoader {

	/**
     * Dado un elemento correcto carga el listado correspondiente. Se utiliza para
     * proyectos antiguos
     *
     *
     * @param element
     * @param parentObject
     * @param utils
     * @return List IItem
     */
	public static List<ActionComponent> loadObjects(Element element, Object parentObject, TranslatorsUtilities utils) {
		// Only the absence of "type" selects the legacy column layout; any value, even an empty
		// one, takes the row layout below.
		String type = element.getAttributeValue("type");
		if(type == null)
			return readOldListados(element, parentObject, utils);
		
		// The display name comes from the XML-unescaped identifier attribute, while the separate
		// "id" attribute becomes the uuid.
		String id = XMLUtils.unescapeXml(element.getAttributeValue("identifier"));
		String object = element.getAttributeValue("object");
		// The business object is looked up by the name in the "object" attribute, in the current
		// project's business objects manager.
		BusinessObject bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(object);

		// The list loads as a data list component, which the paginations link to.
		DataListComponent listado = new DataListComponent((ComponentContainer) parentObject, bo);
		listado.setName(id);
		listado.setUuid(element.getAttributeValue("id"));
		// A missing or non-numeric rowPerPage makes Integer.parseInt throw NumberFormatException,
		// which aborts the whole load.
		listado.setInstancesPerPage(Integer.parseInt(element.getAttributeValue("rowPerPage")));
		listado.setContentEditable(true);
		
		//Filas de la cabecera del listado
		Row headerRow = new Row(listado, true);
		
		// Only the first rowHeader child is read, and one must exist, or get(0) throws
		// IndexOutOfBoundsException.
		Element headerElement = element.getChildren("rowHeader").get(0);
		headerRow.setUuid(headerElement.getAttributeValue("id"));
		List<Element> cells = headerElement.getChildren("rowCell");
		Iterator iterCell = cells.iterator();
		while(iterCell.hasNext()){
			Element currentCell = (Element) iterCell.next();
			RowCell cell = new RowCell(headerRow);
			cell.setUuid(currentCell.getAttributeValue("id"));
			// The cell's content is loaded with the cell as its parent; the cell resizes
			// through its row.
			cell.setDelegate((ItemGroup) ItemGroupLoader.loadObject(currentCell,cell,utils));
			
			// Each cell is registered under its own id, so later lookups by id find it.
			utils.addElementToCurrentProject(currentCell.getAttributeValue("id"), cell);
		}
		
		// The header row is registered only after all of its cells.
		utils.addElementToCurrentProject(headerElement.getAttributeValue("id"), headerRow);
		
		Row dataRow = new Row(listado, false);
		// As with the header, only the first row child is read, and it is required.
		Element dataElement = element.getChildren("row").get(0);
		dataRow.setUuid(dataElement.getAttributeValue("id"));
		cells = dataElement.getChildren("rowCell");
		Iterator dataIterCell = cells.iterator();
		while(dataIterCell.hasNext()){
			Element currentCell = (Element) dataIterCell.next();
			RowCell cell = new RowCell(dataRow);
			cell.setUuid(currentCell.getAttributeValue("id"));
			cell.setDelegate((ItemGroup) ItemGroupLoader.loadObject(currentCell,cell,utils));
			
			utils.addElementToCurrentProject(currentCell.getAttributeValue("id"), cell);
		}
		
		// Styles for the rows and the list are loaded only after all cells exist. The resizing
		// dimension style is then installed again on each, after its style is set.
		headerRow.setLookNFeel(LookNFeelLoader.loadObject(headerElement.getChild("style"), headerRow, utils));
		dataRow.setLookNFeel(LookNFeelLoader.loadObject(dataElement.getChild("style"), dataRow, utils));		
		listado.setLookNFeel(LookNFeelLoader.loadObject(element.getChild("style"), listado, utils));
		
		headerRow.initDimensionStyle();
		dataRow.initDimensionStyle();
		listado.initStyle();
		
		// The data row is registered after its styles are applied, and the list itself is
		// registered last.
		utils.addElementToCurrentProject(dataElement.getAttributeValue("id"), dataRow);
		
		utils.addElementToCurrentProject(element.getAttributeValue("id"), listado);
		
		//Devuelvo la lista de items listado 
		List<ActionComponent> items = new ArrayList<ActionComponent>(); 
		// In this layout the result always holds exactly one element, the list.
		items.add(listado);
		return items;
	}
	
	/**
     * Dado un elemento correcto carga el listado correspondiente. Se utiliza para
     * proyectos antiguos
     *
     *
     * @param element
     * @param parentObject
     * @param utils
     * @return List IItem
     */
	private static List<ActionComponent> readOldListados(Element element, Object parentObject, TranslatorsUtilities utils) {
		List<ActionComponent> oldItems = new ArrayList<ActionComponent>();
		
		String id = XMLUtils.unescapeXml(element.getAttributeValue("identifier"));
		String object = element.getAttributeValue("object");
		BusinessObject bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(object);

		DataListComponent listado = new DataListComponent((ComponentContainer) parentObject, bo);
		listado.setName(id);
		// The list is added first, so it is always index 0, followed by one TabbedBox per
		// pagination in document order.
		oldItems.add(listado);
		
		listado.setUuid(element.getAttributeValue("id"));
		listado.setInstancesPerPage(Integer.parseInt(element.getAttributeValue("rowPerPage")));
		listado.setContentEditable(true);
		
		//Header y rows del listado
		Row headerRow = new Row(listado, true);
		Row dataRow = new Row(listado, false);
		
		// Each column adds one cell to each row, so both rows end with the same number of cells in
		// the same order.
		List<Element> cells = element.getChildren("listColumn");
		Iterator<Element> iterCell = cells.iterator();
		while(iterCell.hasNext()){
			Element currentCol = iterCell.next();
			RowCell headerCell = new RowCell(headerRow);
			RowCell dataCell = new RowCell(dataRow);
			
			// Header content comes from the columnHeader child, and data content comes from the
			// column element itself.
			Element headerElem = currentCol.getChild("columnHeader");
			headerCell.setDelegate((ItemGroup) ItemGroupLoader.loadObject(headerElem, headerCell, utils));
			
			dataCell.setDelegate((ItemGroup) ItemGroupLoader.loadObject(currentCol, dataCell, utils));
		}
		
		// The next line casts the loaded style to LnFListado, so a different style type would
		// throw ClassCastException.
		listado.setLookNFeel(LookNFeelLoader.loadObject(element.getChild("style"), listado, utils));
		((LnFListado)listado.getLookNFeel()).setPijamaStyle(new PijamaStyle(listado.getLookNFeel()));
		// Each row takes the list's width and the height of its first cell, so at least one
		// listColumn is required, or get(0) throws; for example, a 400-wide list with a 20-high
		// first header cell gives a 400x20 header row.
		headerRow.setSizeRaw(listado.getSize().width, headerRow.getCells().get(0).getSize().height);
		dataRow.setSizeRaw(listado.getSize().width, dataRow.getCells().get(0).getSize().height);
		
		// The offset is the list width and the sum of the row heights; a 20-high header and a
		// 30-high data row give (400, 50).
		listado.setOffsetRaw(listado.getSize().width, headerRow.getSize().height+dataRow.getSize().height);
		
		// The Y position is captured once so that moving the list for an "up" pagination does not
		// shift the base of later paginations.
		double listPositionY = listado.getPosition().y;
		
		List<Element> paginations = element.getChildren("pagination");
		Iterator<Element> iterPag = paginations.iterator();
		
		while(iterPag.hasNext()){
			Element currentPag = iterPag.next();
			// Each pagination becomes a sibling TabbedBox in the list's parent with one TabPanel,
			// whose content is a ContainerInstance delegating to the item group loaded from the
			// pagination element.
			TabbedBox pagination = new TabbedBox((ComponentContainer)parentObject);
			TabPanel tab = new TabPanel(pagination);
			ContainerInstance itg = new ContainerInstance(pagination);
			itg.setVisibleState(true);
			itg.setSource(tab);
			tab.setPanelContent(itg);
			ItemGroup ig = (ItemGroup) ItemGroupLoader.loadObject(currentPag, itg, utils);
			itg.setDelegate(ig);
			// The single tab is both the default and the active tab.
			pagination.setDefaultTab(tab);
			pagination.setActiveTab(tab);
			
			oldItems.add(pagination);
			
			// With the list at y=100 and the loaded group at y=10, the pagination lands at y=110,
			// aligned with the list's x.
			pagination.setPosition(listado.getPosition().x, listPositionY + ig.getPosition().y);
			
			pagination.setUuid(currentPag.getAttributeValue("id"));
			utils.addElementToCurrentProject(currentPag.getAttributeValue("id"), pagination);
			
			// Only the exact value "up" moves the list, to the captured Y plus this pagination's
			// height; with several "up" paginations, the last one sets the final position.
			String position = currentPag.getAttributeValue("paginationPosition");
			if(position != null && position.equals("up"))
				listado.setPosition(listado.getPosition().x, listPositionY + pagination.getSize().height);
			String hidden = currentPag.getAttributeValue("hidden");
			// Hidden is set only when the attribute is present, and Boolean.parseBoolean gives
			// true only for "true", ignoring case.
			if (hidden != null)
				pagination.setHidden(Boolean.parseBoolean(hidden));
		}
		
		utils.addElementToCurrentProject(element.getAttributeValue("id"), listado); 
		
		return oldItems;
	}
	
}
