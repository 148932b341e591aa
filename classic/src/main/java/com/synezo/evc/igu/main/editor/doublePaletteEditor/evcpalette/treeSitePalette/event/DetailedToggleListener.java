package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Implements a SelectionListener by refreshing the selection.
 */
class DetailedToggleListener implements SelectionListener {
	final EventsMenuBuilder menuBuilder;

	/**
	 * Constructor of the class.
	 * 
	 * @param menuBuilder1
	 *            the corresponding {@link EventsMenuBuilder}
	 */
	DetailedToggleListener(EventsMenuBuilder menuBuilder1) {
		super();
		this.menuBuilder = menuBuilder1;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The flag is flipped before refreshSelection, so the refresh sees the new value.
		EventsMenuBuilder.getPalette(menuBuilder).detailed = !EventsMenuBuilder.getPalette(menuBuilder).detailed;
		EventsMenuBuilder.getPalette(menuBuilder).refreshSelection();
	}
}
