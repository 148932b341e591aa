/*
 * Ties one event case to its composite and controller so both can be torn down together and the
 * composite checked for liveness. Only the palette and the case are set at construction, so the
 * composite and controller stay null until assigned.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.PComposite;

/*
 * Holds the composite and the controller built for an event case.
 */
class EventCaseHolder {
	final AbstractEventsComposite treePalette;
	protected PComposite composite;
	protected EventCase eventCase;
	protected EventTreeController controller;
	
	public EventCaseHolder (AbstractEventsComposite treePalette, EventCase eventCase) {
		this.treePalette = treePalette;
		this.eventCase = eventCase;
	}
	
	/**
	 * Each part is disposed only if it is present, so calling this before either one is built
	 * disposes whatever exists and skips the rest.
	 */
	public void disposeAll() {
		if (composite != null) {
			composite.dispose();
		}
		if (controller != null) {
			controller.dispose();
		}
	}
	public boolean isDisposedOrNull() {
		// Returns true both when no composite was assigned and when it has been disposed. The null
		// test in the first operand comes first, so isDisposed is never called on null.
		if (composite != null && composite.isDisposed() || composite == null) {
			return true;
		}
		return false;
	}
}
