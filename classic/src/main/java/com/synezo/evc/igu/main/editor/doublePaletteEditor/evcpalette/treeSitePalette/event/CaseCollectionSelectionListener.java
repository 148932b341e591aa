/*
 * Pastes event cases from the owner palette's teamwork context into the menu's event when the menu
 * item is selected. The first item in the context decides what is pasted: an Event contributes all
 * of its cases, while an EventCase makes the whole item list be pasted as it stands.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.synezo.evc.igu.actions.events.PasteEventCasesAction;

class CaseCollectionSelectionListener extends SelectionAdapter {
	final EventMenu palette;
	
	CaseCollectionSelectionListener (EventMenu palette) {
		this.palette = palette;
	}
	
	public void widgetSelected (SelectionEvent e) {
		// With an empty context no action runs at all.
		if (!EventMenu.getOwner(palette).teamworkContext.isEmpty()) {
			List auxCases = new ArrayList();
			if (EventMenu.getOwner(palette).teamworkContext.items.get(0) instanceof Event) {
				auxCases.addAll(((Event)EventMenu.getOwner(palette).teamworkContext.items.get(0)).getCases());
			}else if (EventMenu.getOwner(palette).teamworkContext.items.get(0) instanceof EventCase) {
				auxCases.addAll(EventMenu.getOwner(palette).teamworkContext.items);
			}
			// If the first item is neither an Event nor an EventCase, auxCases stays empty and the
			// paste action still runs with that empty list.
			new PasteEventCasesAction(EventMenu.getOwner(palette).selectedLook, EventMenu.getEvent(palette), auxCases).run();
		}
	}
}
