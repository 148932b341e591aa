package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventAction;

import org.eclipse.swt.widgets.Control;

/*
 * Holds the control that an events palette builds for one action, with the action and whether it is
 * selected.
 */
class ActionWidgets {
	final AbstractEventsComposite owner;
	final Control control;
	final EventAction action;
	private boolean active;

	ActionWidgets(AbstractEventsComposite owner, Control control, EventAction action) {
		this.owner = owner;
		this.control = control;
		this.action = action;
	}

	boolean isActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * True when the action has no control or its control is disposed.
	 */
	boolean isDisposed() {
		return control == null || control.isDisposed();
	}

	/**
	 * Disposes the action's control.
	 */
	void dispose() {
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
	}
}
