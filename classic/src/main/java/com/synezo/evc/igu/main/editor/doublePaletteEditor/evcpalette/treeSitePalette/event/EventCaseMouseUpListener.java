/*
 * Cancels inline editing of an event case when the mouse is released on its widget, by calling
 * resetCaseEditor on the owning composite with the case, its widgets and the composite given at
 * construction.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EventCaseMouseUpListener implements MouseListener {
	
	final AbstractEventsComposite owner;
	private final EventCaseWidgets caseEntry;
	private final EventCase eventCase;
	private final PComposite composite;
	
	EventCaseMouseUpListener(AbstractEventsComposite owner, EventCaseWidgets caseEntry, EventCase eventCase,
			PComposite composite) {
		this.owner = owner;
		this.caseEntry = caseEntry;
		this.eventCase = eventCase;
		this.composite = composite;
	}
	
	@Override
	public void mouseUp(final MouseEvent e) {
		// This is the same reset that Escape triggers in EventCaseKeyListener, so the click path
		// and the key path must stay in step if the reset's arguments change.
		AbstractEventsComposite.resetCaseEditor(owner, caseEntry, eventCase, composite);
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
