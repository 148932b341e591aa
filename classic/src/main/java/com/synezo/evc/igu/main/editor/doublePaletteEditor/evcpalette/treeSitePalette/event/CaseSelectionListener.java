/*
 * Removes the menu's event when its item is selected, by wrapping that single event in a list and
 * running RemoveEventAction on the owner palette's selected look.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.synezo.evc.igu.actions.events.RemoveEventAction;

class CaseSelectionListener extends SelectionAdapter {
	final EventMenu palette;
	
	CaseSelectionListener (EventMenu palette) {
		this.palette = palette;
	}
	
	public void widgetSelected (SelectionEvent e) {
		List auxCases = new ArrayList();
		// The list holds the event itself, not its cases.
		auxCases.add(EventMenu.getEvent(palette));
		new RemoveEventAction(EventMenu.getOwner(palette).selectedLook, auxCases).run();
	}
}
