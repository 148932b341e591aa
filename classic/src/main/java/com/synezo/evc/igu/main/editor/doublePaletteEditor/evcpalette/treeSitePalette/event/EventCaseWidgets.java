package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.PComposite;

/*
 * Holds the controls that an events palette builds for one event case row.
 */
class EventCaseWidgets {
	final AbstractEventsComposite owner;
	final EventCase eventCase;
	PComposite actionComposite;
	PComposite headerLabelComposite;
	PComposite addComposite;
	PComposite footerComposite;
	PComposite titleComposite;
	PComposite bodyComposite;
	PComposite rowPanel;
	PComposite contentsPanel;
	PComposite titlePanel;
	EventTreeController rowHandler;

	EventCaseWidgets(AbstractEventsComposite owner, EventCase eventCase) {
		this.owner = owner;
		this.eventCase = eventCase;
	}

	/**
	 * True when any of the row's held composites is disposed.
	 */
	boolean isAnyDisposed() {
		return isDisposed(actionComposite) || isDisposed(headerLabelComposite) || isDisposed(addComposite)
				|| isDisposed(footerComposite) || isDisposed(titleComposite) || isDisposed(bodyComposite);
	}

	private static boolean isDisposed(PComposite composite) {
		return composite != null && composite.isDisposed();
	}

	/**
	 * Disposes the row's handler and its outer composite, which holds the other controls.
	 */
	void dispose() {
		if (rowHandler != null) {
			rowHandler.dispose();
		}
		if (actionComposite != null && !actionComposite.isDisposed()) {
			actionComposite.dispose();
		}
	}
}
