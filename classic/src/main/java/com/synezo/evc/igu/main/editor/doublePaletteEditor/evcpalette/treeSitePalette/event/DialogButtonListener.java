package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.Event;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The toolbar's copy button: the teamwork context is replaced by clones of every event of the
 * shown look, and the paste button is refreshed.
 */
class DialogButtonListener extends SelectionAdapter {

	final AbstractEventsComposite owner;

	DialogButtonListener(AbstractEventsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		GraphicalLook look = owner.getLook();
		if (look == null || !look.isEventFirer()) {
			return;
		}
		owner.teamworkContext.clear();
		for (Event event : look.getEventFirer().getEvents()) {
			owner.teamworkContext.items.add(event.getClone());
		}
		owner.updateButtonStates(look);
	}
}
