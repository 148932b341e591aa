/*
 * On selection, builds a RemoveEventCasesAction for the current event's cases in the events
 * composite's model and runs it immediately.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.RemoveEventCasesAction;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class OpenCasesListener implements SelectionListener {

	final EventsComposite eventsComposite;

	OpenCasesListener(EventsComposite eventsComposite){
		this.eventsComposite = eventsComposite;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The model and cases are read at click time, so the action works on whichever event is
		// current then.
		Action removeCasesAction = new RemoveEventCasesAction(
				EventsComposite.getModel(eventsComposite),
				EventsComposite.getEvent(eventsComposite).getCases());
		removeCasesAction.run();

	}

}
