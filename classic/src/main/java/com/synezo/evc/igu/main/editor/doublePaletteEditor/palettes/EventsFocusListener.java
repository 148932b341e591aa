/*
 * Reacts to the "focus_event_tab" property change by bringing the events palette's tab to the
 * front and refreshing the events tree selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EventsFocusListener implements PropertyChangeListener {
	
	final EventsPalette owner;
	
	EventsFocusListener(EventsPalette owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent event) {

		if(owner.getTabItem() == null || owner.getTabItem().isDisposed()) // In case the palette is not created yet, do not proceed
			return;
		
		// Acts only when the tab is not already the folder's selection, so a focus event for a tab
		// already in front neither reselects it nor refreshes the tree.
		if(event.getPropertyName().equals("focus_event_tab") && !owner.getContainer().getTabFolder().getSelection().equals(owner.getTabItem())) {
			owner.selectTab();
			EventsPalette.getEventsTree(owner).refreshSelection();				
		}
	}
}
