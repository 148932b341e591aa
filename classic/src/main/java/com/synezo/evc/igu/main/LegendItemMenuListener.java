/*
 * Assigns the legend item stored on the clicked menu item to a fixed list of comments, through the
 * owner's assignCategory.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.legend.LegendItem;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

class LegendItemMenuListener implements SelectionListener {

    final CommentsTabComposite owner;
    private final ArrayList items;

    LegendItemMenuListener(CommentsTabComposite target, ArrayList commentsList) {
	owner = target;
	items = commentsList;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
	// The menu item's data must be a LegendItem: any other data throws ClassCastException, and
	// null data passes null as the category.
	owner.assignCategory(items, (LegendItem) ((MenuItem) e.getSource())
		.getData());
    }

}
