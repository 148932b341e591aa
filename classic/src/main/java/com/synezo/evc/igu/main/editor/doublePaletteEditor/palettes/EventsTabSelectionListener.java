/*
 * Refreshes the events tree selection whenever the tab folder's selection lands on the events
 * palette's own tab.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EventsTabSelectionListener implements SelectionListener {	

	final EventsPalette owner;
	
	EventsTabSelectionListener(EventsPalette owner) {
		this.owner = owner;
	}

	/**
	 * Default selection, such as a double-click or Enter, does nothing here.
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if(owner.getContainer().getTabFolder().getSelection().equals(owner.getTabItem())) {
			EventsPalette.getEventsTree(owner).refreshSelection();	
		}
	}

}
