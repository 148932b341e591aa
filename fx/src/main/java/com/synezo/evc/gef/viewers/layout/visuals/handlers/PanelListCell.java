/*
 * List cell for the panel combo box that shows each TabPanel by its name.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.model.actions.TabPanel;

import javafx.scene.control.ListCell;

class PanelListCell extends ListCell<TabPanel>{
	final PanelSelectorPart panelSelector;
	PanelListCell(PanelSelectorPart panelSelector){
		super();
		this.panelSelector = panelSelector;
		
	}
	
	@Override
    protected void updateItem(TabPanel item, boolean empty) {
        super.updateItem(item, empty);
        // Empty cells get an empty string, so a reused cell drops the name it showed before.
        setText(empty ? "" : item.getName());
	}
}
