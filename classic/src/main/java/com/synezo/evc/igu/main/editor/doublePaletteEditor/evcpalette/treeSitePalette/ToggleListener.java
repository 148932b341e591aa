/*
 * Switches the owning EventsComposite between expanded and collapsed when its tool item is
 * selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.ToolItem;

class ToggleListener implements SelectionListener {
	final EventsComposite eventsComposite;
	private final ToolItem toolItem;

	public void widgetDefaultSelected(SelectionEvent selectionevent) {
	}

	public void widgetSelected(SelectionEvent selectionevent) {
		// Lists are cleared and the view refreshed before the expanded flag is inverted;
		// updateExpandItem runs last and sees the new value.
		eventsComposite.clearItemLists();
		eventsComposite.refresh();
		EventsComposite.setExpanded(eventsComposite, !EventsComposite.isExpanded(eventsComposite));
		eventsComposite.updateExpandItem(toolItem);
	}

	ToggleListener(EventsComposite eventscomposite, ToolItem toolitem) {
		eventsComposite = eventscomposite;
		toolItem = toolitem;
	}
}
