/*
 * Runs a ModifyEventAction for the clicked case's parent event and for that case when the mouse
 * button is released over the case widget; press and double-click are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

class EventCaseMouseListener implements MouseListener {
	final TreeSiteEventsPanel eventPalette;
	private final EventCase eventCase;
	
	EventCaseMouseListener (TreeSiteEventsPanel eventPalette, EventCase eventCase) {
		this.eventPalette = eventPalette;
		this.eventCase = eventCase;
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		// Both the selected look and the parent event are read at release time rather than when
		// the listener was made.
		new ModifyEventAction(eventPalette.selectedLook, eventCase.getParentEvent(), eventCase).run();
	}
	@Override
	public void mouseDown(MouseEvent e) {}
	@Override
	public void mouseDoubleClick(MouseEvent e) {}
}
