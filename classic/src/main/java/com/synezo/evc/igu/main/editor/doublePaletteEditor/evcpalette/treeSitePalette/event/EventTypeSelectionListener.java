/*
 * Switches the panel's event type when an entry in its type combo is chosen.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EventTypeSelectionListener implements SelectionListener {
	
	final TreeSiteEventsPanel owner;
	
	EventTypeSelectionListener(TreeSiteEventsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// Reads the EventType stored as data on the selected combo item; null data passes through
		// as null, while data of any other type fails with ClassCastException.
		TreeSiteEventsPanel.changeEventType(owner,
				(EventType) TreeSiteEventsPanel.getTypeCombo(owner).getSelection().getData());
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
		// not implemented
	}

}
