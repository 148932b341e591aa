/*
 * Applies an inline edit of an event case when the mouse is released on it, passing the case, its
 * widgets, its composite and the PText holding the edited text to applyCaseEditor. It is the mouse
 * counterpart to pressing Enter in EventCaseKeyListener.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EventCaseTextMouseUpListener implements MouseListener {
	
	final AbstractEventsComposite owner;
	private final EventCaseWidgets caseEntry;
	private final EventCase eventCase;
	private final PComposite composite;
	/**
	 * Holds the text field whose content applyCaseEditor receives; the reset path in
	 * EventCaseMouseUpListener needs no such field.
	 */
	private final PText text;
	
	EventCaseTextMouseUpListener(AbstractEventsComposite owner, EventCaseWidgets caseEntry, EventCase eventCase,
			PComposite composite, PText text) {
		this.owner = owner;
		this.caseEntry = caseEntry;
		this.eventCase = eventCase;
		this.composite = composite;
		this.text = text;
	}
	
	@Override
	public void mouseUp(final MouseEvent e) {
		// Fires on release of any mouse button; press and double-click do nothing.
		AbstractEventsComposite.applyCaseEditor(owner, caseEntry, eventCase, composite, text);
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
