/*
 * Pastes all cases of the menu's event into the selected look's event of one type, fixed when the
 * listener is built, by running PasteEventCasesAction when the menu item is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;
import com.synezo.prototyper.api.ui.event.EventType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.synezo.evc.igu.actions.events.PasteEventCasesAction;

class EventCasesSelectionListener extends SelectionAdapter {
	final EventMenu palette;
	private final EventType eventType;
	
	EventCasesSelectionListener (EventMenu palette, EventType eventType) {
		this.palette = palette;
		this.eventType = eventType;
	}
	
	public void widgetSelected (SelectionEvent e) {
		List<Object> auxCases = new ArrayList<Object>();
		// The cases go into a separate list that holds the same case objects.
		auxCases.addAll(EventMenu.getEvent(palette).getCases());
		// The target event is looked up by type on the look's event firer each time the item is
		// selected.
		new PasteEventCasesAction(EventMenu.getOwner(palette).selectedLook, EventMenu.getOwner(palette).selectedLook.getEventFirer().getEvent(eventType), auxCases).run();
	}
}
