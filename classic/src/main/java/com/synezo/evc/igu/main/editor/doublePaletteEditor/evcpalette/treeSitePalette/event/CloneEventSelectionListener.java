/*
 * When its widget is selected, wraps the controller's currently selected case in a one-element
 * list and runs RemoveEventCasesAction with that list against the composite's selected look.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.RemoveEventCasesAction;
import com.synezo.evc.model.events.EventCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloneEventSelectionListener extends SelectionAdapter {
	
	final EventTreeController owner;
	
	CloneEventSelectionListener(EventTreeController owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The action takes a list, so the single selected case is wrapped; a null selection would
		// go into the list as is.
		final List<EventCase> cloneList = new ArrayList<EventCase>();
		cloneList.add(EventTreeController.getSelectedCase(owner));
		new RemoveEventCasesAction(EventTreeController.getComposite(owner).selectedLook, cloneList).run();
	}

}
