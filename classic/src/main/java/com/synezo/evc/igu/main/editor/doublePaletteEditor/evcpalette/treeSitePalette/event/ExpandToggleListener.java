package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Implements a SelectionListener that refreshes the events and toggles the expanded state.
 */
class ExpandToggleListener implements SelectionListener {
	/**
	 * The palette's events are refreshed before the expanded flag is flipped.
	 */
	final EventsMenuBuilder menuBuilder;

	/**
	 * Constructor of the class.
	 * 
	 * @param menuBuilder1
	 *            the containing {@link EventsMenuBuilder}
	 */
	ExpandToggleListener(EventsMenuBuilder menuBuilder1) {
		super();
		this.menuBuilder = menuBuilder1;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Refreshing runs while expanded still holds its old value; the toggle happens last.
		AbstractEventsComposite.refreshEventsOf(EventsMenuBuilder.getPalette(menuBuilder));
		EventsMenuBuilder.getPalette(menuBuilder).refreshEvents();
		EventsMenuBuilder.getPalette(menuBuilder).expanded = !EventsMenuBuilder.getPalette(menuBuilder).expanded;
	}

}
