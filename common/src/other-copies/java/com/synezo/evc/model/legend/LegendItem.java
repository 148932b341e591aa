package com.synezo.evc.model.legend;

import com.synezo.prototyper.api.ui.legend.ILegend;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LegendItem implements ILegendCategory {

	private String name;
	private int red, green, blue;
	private List<ICategorizableItem> setItems;
	private Legend legend;
	
	public LegendItem(String name, int red, int green, int blue) {
		
		setItems = new LinkedList<ICategorizableItem>();
		legend = null;
		this.name = name;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
	
	/**
	 * Shares the source's item list and legend rather than copying them, so items added or removed
	 * through either object affect both.
	 */
	public LegendItem(LegendItem li) {
		name = li.name;
		red = li.red;
		green = li.green;
		blue = li.blue;
		
		setItems = li.setItems;
		legend = li.legend;
	}
	
	public void setLegend(Legend l) {
		
		legend = l;
	}
	
	public void setName(String newName) {
		name = newName;
	}
	
	public void setColor(int newRed, int newGreen, int newBlue) {
		red = newRed;
		green = newGreen;
		blue = newBlue;
	}
	
	
	public String getName() {
		return name;
	}
	
	public int getRed() {
		return red;
	}
	
	public int getGreen() {
		return green;
	}
	
	public int getBlue() {
		return blue;
	}
	
	public void removeCategorizableItem(ICategorizableItem item) {
		setItems.remove(item);
		
	}
	
	public Legend getLegend() {
		return legend;
	}
	
	public void addCategorizableItem(ICategorizableItem item) {		
		setItems.add(item);
	}
	
	/**
	 * Clears the category only on items that still point to this one, leaving items moved to
	 * another category alone. Then every listed item is refreshed.
	 */
	public void remove() {
		//Nomes es treu la categoria dels items que tenen aquest LegendItem com a categoria.
		Iterator<ICategorizableItem> it = setItems.iterator();
		while(it.hasNext()) {
			ICategorizableItem item = it.next();			
			if(item.getLegend() == this)
				item.setLegend(null);
		}
		updateLegendItem();
	}
	
	//Es proposa canviar la categoria dels items al LegendItem actual. Si l'ICategorizableItem ja te categoria
	//no es modifica.
	public void add() {					
		// After each assignment the scan restarts from the head. The item just set is no longer
		// null, so each pass gets further, and the loop ends once no item lacks a category.
		Iterator<ICategorizableItem> it = setItems.iterator();
		while(it.hasNext()) {
			ICategorizableItem item = it.next();
			if(item.getLegend() == null) {//Significa que no es detecta com a repetida la categoria. Set el LegendItem com a LegendParent
				item.setLegend(this);
				it = setItems.iterator();
			}
		}
		updateLegendItem();		
	}
	
	//S'executa per actualitzar el component a la imatge amb la categoria pertinent definida.
	public void updateLegendItem() {
		// Fires "_categoryChanged" with null old and new values. Only AbstractModel items can be
		// notified; others are skipped.
		Iterator<ICategorizableItem> it = setItems.iterator();
		while(it.hasNext()) {
			ICategorizableItem item = it.next();
			if(item instanceof AbstractModel) {//Independentement del tipus de l'item s'executa l'instrucció del firePropertyChange
				((AbstractModel)item).firePropertyChange("_categoryChanged", null, null);
			}
		}
	}

	@Override
	public ILegend getApiParent() {
		return legend;
	}

	@Override
	public String getApiValue() {
		return name;
	}
}
