package com.synezo.evc.gef.models;

import com.synezo.evc.model.actions.TabPanel;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Viewer adapter that holds the panel last chosen in a dynamic panel's selector.
 */
public class PanelSelectionMonitor {

	private ObjectProperty<TabPanel> selected = new SimpleObjectProperty<TabPanel>();

	public void setSelected(TabPanel panel) {
		selected.set(panel);
	}
}
