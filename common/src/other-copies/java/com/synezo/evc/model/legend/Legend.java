/*
 * Holds a named list of legend items in insertion order. Lookup by name is a linear search that
 * returns the first match. getLegendItems returns the live list, while getApiCategories returns a
 * new list. Adding an item here does not set that item's back-reference to this legend.
 */
package com.synezo.evc.model.legend;

import com.synezo.prototyper.api.ui.legend.ILegend;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class Legend implements ILegend {

	private String name;
	private LinkedList<LegendItem> setLegendItems;
	
	public Legend(String name) {
		setLegendItems = new LinkedList<LegendItem>();
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public LegendItem getLegendItem(String name) {		
		if(name != null) {
		    // A null name returns null without searching; items with the same name are all kept,
		    // but only the first can be found.
		    for (LegendItem li : setLegendItems) {
			    if(li.getName().equals(name))
				    return li;
		    }
		}
		return null;
		
	}
	
	public void addLegendItem(LegendItem legendItem) {		
		setLegendItems.add(legendItem);
		
	}
	
	public void removeLegendItem(LegendItem li) {		
		setLegendItems.remove(li);
		
	}
	
	public Collection<LegendItem> getLegendItems() {
		return setLegendItems;
	}

	@Override
	public List<ILegendCategory> getApiCategories() {
		return new ArrayList<ILegendCategory>(setLegendItems);
	}
	
}
