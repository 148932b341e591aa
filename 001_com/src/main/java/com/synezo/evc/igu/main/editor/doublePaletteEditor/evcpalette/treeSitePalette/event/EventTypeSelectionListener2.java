package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

/**
 * Runs a modify action on the header's event and sets the event type from that event's own current
 * type.
 */
class EventTypeSelectionListener2 extends SelectionAdapter {
	final EventHeaderDragListener palette;
	
	EventTypeSelectionListener2 (EventHeaderDragListener palette) {
		this.palette = palette;
	}
	
	public void widgetSelected (SelectionEvent e) {
		ModifyEventAction modifyEvent = 
			new ModifyEventAction(palette.getPalette(palette).selectedLook, palette.getModel(palette), null, null);
		modifyEvent.setEventType(palette.getModel(palette).getType());
		modifyEvent.run();
	}
};
