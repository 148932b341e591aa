/*
 * Sets an event case's execution type to TIMED when the mouse is pressed on its drop button, by
 * running ModifyCaseExecutionTypeAction with the case and the button. It mirrors the action
 * listeners but works on a whole case.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyCaseExecutionTypeAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.pdropitem.EventDropButton;
import com.synezo.prototyper.api.ui.event.EventExecutionType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EventCaseMouseDownListener implements MouseListener {
	
	final AbstractEventsComposite owner;
	private final EventCase eventCase;
	private final EventDropButton dropItem;
	
	EventCaseMouseDownListener(AbstractEventsComposite owner, EventCase eventCase, EventDropButton dropItem) {
		this.owner = owner;
		this.eventCase = eventCase;
		this.dropItem = dropItem;
	}
	
	@Override
	public void mouseUp(final MouseEvent e) {
		// This is not implemented
		
	}
	
	@Override
	public void mouseDown(final MouseEvent e) {
		// Any mouse button triggers it, and nothing checks whether the case is already TIMED.
		new ModifyCaseExecutionTypeAction(eventCase, EventExecutionType.TIMED, dropItem).run();
	}
	
	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		// This is not implemented
		
	}
	
}
