/*
 * Holds a canvas component model together with a kind, EVENTS or STYLE, and each kind carries a
 * lowercase key string. resolveModel chooses how to obtain a source model from the child's class.
 * Only for the EVENTS kind does it then restore events between the source and the child.
 */
package com.synezo.evc.gef.models;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelUtils;

import java.util.HashMap;

public class BrochaModel {
	private CanvasComponentModel model;
	private BrochaModelType type;
	
	public enum BrochaModelType {
		/**
		 * getKey returns these strings, "events" and "style".
		 */
		EVENTS("events"), STYLE("style");
		
		private String key;
		
		private BrochaModelType(String k) {
			key = k;
		}
		
		public String getKey() {
			return key;
		}
	}
	
	public void setType(BrochaModelType p_type) {
		type = p_type;
	}
	
	public BrochaModelType getType() {
		return type;
	}
	
	public void setModel(CanvasComponentModel p_model) {
		model = p_model;
	}	
	
	public CanvasComponentModel getModel() {
		return model;
	}
	
	/**
	 * Resolves the source model of the given child and, for the EVENTS type,
	 * syncs the child with it.
	 * 
	 * @param child
	 * @return the resolved content model
	 */
	private CanvasComponentModel resolveModel(CanvasComponentModel child) {
		ModelElement sourceModel;
		// Table cells and tab panels are copied with a null parent; any other child yields its
		// referenced model.
		if (child instanceof TableCell) {
			sourceModel = ((TableCell)child).copyInto((ResizableTable) null);	
		} else {
			if (child instanceof TabPanel) {
				TabbedBox group = ((TabPanel)child).getDynamicPanel().duplicate((ComponentContainer)null);
				
				// The new copy's children are refreshed before it is used as the source.
				group.refreshChildren();
				
				sourceModel = group;
			} else {
				sourceModel = (ModelElement)child.getReferenced();
			}
		}	
		
		// type must be set before this call; a null type throws NullPointerException here.
		if (type.equals(BrochaModelType.EVENTS)) {
			ModelUtils.restoreEvents((CanvasComponentModel) sourceModel, child, new HashMap<>());
		}
		
		// Throws ClassCastException if the resolved model is not a CanvasComponentModel.
		return (CanvasComponentModel) sourceModel;
	}
}
