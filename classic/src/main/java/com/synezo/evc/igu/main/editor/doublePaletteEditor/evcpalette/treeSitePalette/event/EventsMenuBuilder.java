/*
 * Fills a toolbar drop-down menu for an events palette. A SiteEventsPalette also gets an expand or
 * collapse item, labelled from the palette's expanded flag when the menu is filled; every palette
 * gets a change-view item. Both listeners receive this builder, and getPalette returns the palette
 * from it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

import com.synezo.pcontrols.MenuToolItem;

class EventsMenuBuilder extends MenuToolItem {
	final AbstractEventsComposite treePalette;
	EventsMenuBuilder(AbstractEventsComposite palette, ToolBar parent) {
		super(parent);
		this.treePalette = palette;
	}
	@Override
	protected void populateMenu(Menu menu) {
		// Expand/Collapse
		if (treePalette instanceof SiteEventsPalette) {
			MenuItem item1 = new MenuItem(menu, SWT.NONE);
			// The label names the action a click performs: collapse while expanded, expand
			// otherwise.
			if (treePalette.expanded) {
				item1.setText(treePalette.mainWindowBundle.getString("collapseEvent"));
			}else {
				item1.setText(treePalette.mainWindowBundle.getString("expandEvent"));
			}
			item1.addSelectionListener(new ExpandToggleListener(this));
		}
		
		// Change view
		MenuItem item2 = new MenuItem(menu, SWT.NONE);
		item2.setText(treePalette.mainWindowBundle.getString("changeView"));
		item2.addSelectionListener(new DetailedToggleListener(this));
	}

	static AbstractEventsComposite getPalette(EventsMenuBuilder builder) {
		return builder.treePalette;
	}
}
