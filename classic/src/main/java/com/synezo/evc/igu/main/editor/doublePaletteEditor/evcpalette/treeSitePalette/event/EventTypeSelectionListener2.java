/*
 * Runs a ModifyEventAction on the menu's event in the owner palette's selected look when the menu
 * item is selected, setting the event's current type explicitly first.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

class EventTypeSelectionListener2 extends SelectionAdapter {
	final EventMenu palette;
	
	EventTypeSelectionListener2 (EventMenu palette) {
		this.palette = palette;
	}
	
	public void widgetSelected (SelectionEvent e) {
		ModifyEventAction modifyEvent = 
			new ModifyEventAction(EventMenu.getOwner(palette).selectedLook, EventMenu.getEvent(palette), null, null);
		// The constructor receives null for its last two arguments, so the type must be set here,
		// before run, for the action to get the event's own type.
		modifyEvent.setEventType(EventMenu.getEvent(palette).getType());
		modifyEvent.run();
	}
};
