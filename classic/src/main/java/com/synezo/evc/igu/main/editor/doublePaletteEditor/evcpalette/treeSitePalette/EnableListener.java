/*
 * Turns screenshots mode on in the events composite. The screenshots item gets screenshotsIcon and
 * the screens-list item gets screensListSelectedIcon, the mode flag is set, then the selection is
 * refreshed and the previously selected event is redisplayed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.Event;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableListener extends SelectionAdapter {
	final EventsComposite eventsComposite;

	EnableListener(EventsComposite eventsComposite){
		this.eventsComposite = eventsComposite;
	}

	public void widgetSelected(SelectionEvent e) {
		EventsComposite.getScreenshotsItem(eventsComposite).setImage(EventsComposite.screenshotsIcon);
		EventsComposite.getScreensListItem(eventsComposite).setImage(EventsComposite.screensListSelectedIcon);
		EventsComposite.setScreenshotsMode(eventsComposite, true);
		// The event is captured before refreshSelection so the same event is redisplayed
		// afterwards.
		Event selectedEvent = EventsComposite.getEvent(eventsComposite);
		eventsComposite.refreshSelection();
		EventsComposite.refreshEvent(eventsComposite, selectedEvent);
	}
}
