/*
 * Backs a toolbar button that gathers the cases of all events of the shown look and removes them
 * in a single RemoveEventCasesAction; nothing happens without a look that fires events.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.RemoveEventCasesAction;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The toolbar's delete button: removes every case of every event of the shown look in one action.
 */
class SelectedRightToLeftListener extends SelectionAdapter {

	final AbstractEventsComposite owner;

	SelectedRightToLeftListener(AbstractEventsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		GraphicalLook look = owner.getLook();
		// Without a look, or with one that fires no events, there is no event firer to read, so
		// the listener returns early.
		if (look == null || !look.isEventFirer()) {
			return;
		}
		// The cases are collected first so that one removal covers the whole set; an empty list
		// still reaches the action.
		List<EventCase> cases = new ArrayList<EventCase>();
		for (Event event : look.getEventFirer().getEvents()) {
			cases.addAll(event.getCases());
		}
		new RemoveEventCasesAction(look, cases).run();
	}
}
