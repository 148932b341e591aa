package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.PasteEventCasesAction;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The toolbar's paste button: the cases of each event held in the teamwork context, and each
 * case held there, are pasted into the shown look's event of the same type. Types the look has no
 * event for are skipped.
 */
class SelectedLeftToRightListener extends SelectionAdapter {

	final AbstractEventsComposite owner;

	SelectedLeftToRightListener(AbstractEventsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		GraphicalLook look = owner.getLook();
		if (look == null || !look.isEventFirer()) {
			return;
		}
		for (Object item : new ArrayList<Object>(owner.teamworkContext.items)) {
			List<Object> cases = new ArrayList<Object>();
			Event source = null;
			if (item instanceof Event) {
				source = (Event) item;
				cases.addAll(source.getCases());
			} else if (item instanceof EventCase) {
				source = ((EventCase) item).getParentEvent();
				cases.add(item);
			}
			Event target = source != null ? look.getEventFirer().getEvent(source.getType()) : null;
			if (target != null) {
				new PasteEventCasesAction(look, target, cases).run();
			}
		}
	}
}
