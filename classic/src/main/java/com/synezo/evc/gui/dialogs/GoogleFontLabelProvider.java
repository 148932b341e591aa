/*
 * Supplies cell text and tooltips for a table of GoogleFont entries. update asks getColumnText for
 * the cell's column index: column 1 shows the family, and column 2 shows a capitalised,
 * comma-joined variant list cut to 44 characters. The tooltip shows the family followed by the
 * full variant list in parentheses.
 */
package com.synezo.evc.gui.dialogs;

import org.apache.commons.lang.WordUtils;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class GoogleFontLabelProvider extends CellLabelProvider {
	final GoogleFontsDialog owner;

	public GoogleFontLabelProvider(GoogleFontsDialog fontDialog){
		owner = fontDialog;
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
			return null;
	}
	
	public String getColumnText(Object element, int columnIndex) {
		String text = null;
		
		GoogleFont font = (GoogleFont)element;
		
		// Any other column, including 0, leaves the text null.
		switch(columnIndex){
			case 1: {
				text = font.family+"";
				break;
			}
			case 2: {
				String variants = "";
				for(String var : font.variants){
					String newVar = WordUtils.capitalize(var);
					
					// Example: "700italic" stays "700italic" after capitalising, contains "italic"
					// and does not start with it, so it becomes "700 Italic"; "italic" becomes
					// "Italic" and is left alone.
					if(newVar.contains("italic") && !newVar.toLowerCase().startsWith("italic")){
						newVar = newVar.replaceFirst("italic", " Italic");
					}
					
					variants += ", "+newVar;
				}
				
				if(font.variants.size()>0){
					//substr after first one
					variants = variants.substring(2, variants.length());
					
					// Example: a joined list of 50 characters keeps its first 44 characters and
					// gains "...".
					if(variants.length()>44){
						variants = variants.substring(0,44) + "...";
					}
				}
				
				text = variants+"";
				
				break;
			}
		}
		
		return text;
	}
	
	@Override
	public String getToolTipText(Object element) {
		GoogleFont font = (GoogleFont)element;
		
		String tooltip = font.family+"";
		String variants = "";
		for(String var : font.variants){
			String newVar = WordUtils.capitalize(var);
			
			if(newVar.contains("italic") && !newVar.toLowerCase().startsWith("italic")){
				newVar = newVar.replaceFirst("italic", " Italic");
			}

			variants += ", "+newVar;
		}
		
		if(font.variants.size()>0){
			//substr after first one
			variants = variants.substring(2, variants.length());
		}
		
		tooltip += " ("+variants+")";
		
		return tooltip;
	}
	
	public void update(ViewerCell cell) {
	    Object element = cell.getElement();

	    // Set the text of the column
	    cell.setText(getColumnText(element, cell.getColumnIndex()));
	}
	
}
