/*
 * Turns screenshots mode off in the events composite. The screenshots item gets
 * screenshotsSelectedIcon and the screens-list item gets screensListIcon, the mode flag is
 * cleared, then the selection is refreshed and the previous event is shown again.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.Event;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisableListener extends SelectionAdapter {
	final EventsComposite eventsComposite;

	DisableListener (EventsComposite eventsComposite){
		this.eventsComposite = eventsComposite;
	}
	public void widgetSelected(SelectionEvent e) {
		EventsComposite.getScreenshotsItem(eventsComposite).setImage(EventsComposite.screenshotsSelectedIcon);
		EventsComposite.getScreensListItem(eventsComposite).setImage(EventsComposite.screensListIcon);
		EventsComposite.setScreenshotsMode(eventsComposite, false);
		// The event is captured before refreshSelection so the same event is redisplayed
		// afterwards.
		Event selectedEvent = EventsComposite.getEvent(eventsComposite);
		eventsComposite.refreshSelection();
		EventsComposite.refreshEvent(eventsComposite, selectedEvent);
	}
}
