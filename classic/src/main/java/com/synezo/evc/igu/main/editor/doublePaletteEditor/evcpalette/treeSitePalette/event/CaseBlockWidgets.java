package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.widgets.Control;

/*
 * Holds the control that an events palette builds for the condition of one case block, with the
 * block it shows.
 */
class CaseBlockWidgets {
	final AbstractEventsComposite owner;
	final Control control;
	final EventCaseBlock caseBlock;

	CaseBlockWidgets(AbstractEventsComposite owner, Control control, EventCaseBlock caseBlock) {
		this.owner = owner;
		this.control = control;
		this.caseBlock = caseBlock;
	}

	/**
	 * True when the block's control is disposed.
	 */
	boolean isControlDisposed() {
		return control != null && control.isDisposed();
	}

	/**
	 * Disposes the block's control.
	 */
	void dispose() {
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
	}
}
