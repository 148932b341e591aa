package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.evc.model.projects.TranslatorsUtilities;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Builds the cells of a table from its "cell" children. Each cell wraps an item group that is
 * loaded from the same element.
 */
public class CellLoader {
	
	/**
	 * Build the list of table cells from an XML Element.
	 * 
	 * @param parent XML
	 * @param parentObject Table
	 * @param utils	Translators utilities
	 * 
	 * @return list of Cell objects obtained
	 */
	public static List<Cell> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
		List<Cell> l = new ArrayList<Cell>();
		List<org.jdom2.Element> cells = parent.getChildren("cell");
		
		for (org.jdom2.Element c : cells) {
			// Load data from XML
			int col = Integer.valueOf(c.getAttributeValue("column"));
			// The column, row, colspan and rowspan attributes are required integers; a missing one
			// makes Integer.valueOf throw NumberFormatException.
			int row = Integer.valueOf(c.getAttributeValue("row"));
			int x = Integer.valueOf(c.getAttributeValue("colspan"));
			int y = Integer.valueOf(c.getAttributeValue("rowspan"));
			int w = 0;
			int h = 0;
			// Width and height are read only when both are present; otherwise both stay 0.
			if(c.getAttributeValue("width") != null && c.getAttributeValue("height") != null)
			{			
				w = Integer.valueOf(c.getAttributeValue("width"));
				h = Integer.valueOf(c.getAttributeValue("height"));
			}				
			
			// create object
			Cell cell = new Cell((Table)parentObject, col, row,x,y);
			if(c.getAttributeValue("showHorizontalScrollbar")!=null)
			{
			    // Scrollbar visibility is stored as the integer code given in the XML.
			    cell.setHorizontalScrollbarVisibility(Integer.parseInt(c.getAttributeValue("showHorizontalScrollbar")));
			}
			 if(c.getAttributeValue("showVerticalScrollbar")!=null)
	            {
	                cell.setVerticalScrollbarVisibility(Integer.parseInt(c.getAttributeValue("showVerticalScrollbar")));
	            }
			
			// Load UUID
			cell.setUuid(c.getAttributeValue("id"));
			
			// Load items
            ItemGroup ig = (ItemGroup)ItemGroupLoader.loadObject(c, cell, utils);
            // Load look and feel in the cell (it uses LnFCell)
            LnFCell lnfCell = (LnFCell)ig.getLookNFeel();
            // The item group loader yields an LnFCell, and table cells need it wrapped in
            // LnFTableCell.
            LnFTableCell lnftablecell=new LnFTableCell(lnfCell);
            
            ig.setLookNFeel(lnftablecell);
            // The cell holds its group; the group has no link back to an older cell (its
            // parent is a container, its item a wrapper).
            cell.setItemGroup(ig);
            l.add(cell);
		}
		
		return l;
	}
}
