/*
 * When the mouse is released on an event case, runs ModifyEventAction on the palette's selected
 * look with the case's parent event and the case itself.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EventMouseUpListener implements MouseListener {
	
	final SiteEventsPalette owner;
	private final EventCase eventCase;
	
	EventMouseUpListener(SiteEventsPalette owner, EventCase eventCase) {
		this.owner = owner;
		this.eventCase = eventCase;
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		// The parent event is read at release time, not when the listener is built; whatever
		// getParentEvent returns, null included, is passed on unchanged.
		new ModifyEventAction(owner.selectedLook, eventCase.getParentEvent(), eventCase).run();
	}

	@Override
	public void mouseDown(final MouseEvent e) {
		// This is not implemented
		
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		// This is not implemented
		
	}

}
