/*
 * Sets an event action's execution type to TIMED on mouse press, by running
 * ModifyEventExecutionTypeAction with the action and its drop button. It does the same as
 * ActionMouseDownListener.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyEventExecutionTypeAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.pcontrols.pdropitem.EventDropButton;
import com.synezo.prototyper.api.ui.event.EventExecutionType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EventActionMouseDownListener implements MouseListener {
	
	final AbstractEventsComposite owner;
	private final EventAction action;
	private final EventDropButton dropItem;
	
	EventActionMouseDownListener(AbstractEventsComposite owner, EventAction action, EventDropButton dropItem) {
		this.owner = owner;
		this.action = action;
		this.dropItem = dropItem;
	}
	
	@Override
	public void mouseUp(final MouseEvent e) {
		// This is not implemented
		
	}
	
	@Override
	public void mouseDown(final MouseEvent e) {
		// A new action is built and run on every press, with no check of the button or the current
		// type, so pressing twice requests TIMED twice.
		new ModifyEventExecutionTypeAction(action, EventExecutionType.TIMED, dropItem).run();
	}
	
	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		// This is not implemented
		
	}
	
}
