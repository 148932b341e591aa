/*
 * Starts a ModifyEventAction on the palette's selected look when the mouse button is pressed,
 * giving neither an event nor an event type; release and double-click do nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.Event;
import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

class EventEditPartMouseListener implements MouseListener {
	final SiteEventsPalette palette;
	
	EventEditPartMouseListener (SiteEventsPalette palette) {
		this.palette = palette;
	}
	
	@Override
	public void mouseUp(MouseEvent e) {}
	@Override
	public void mouseDown(MouseEvent e) {
		// The casts choose the constructor that takes an Event and an EventType. Another
		// constructor takes an EventCase in that third position, so bare nulls would be ambiguous.
		new ModifyEventAction(palette.selectedLook, (Event) null, (EventType) null).run();
	}
	@Override
	public void mouseDoubleClick(MouseEvent e) {}
}
