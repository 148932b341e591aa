/*
 * Applies the legend item stored on the clicked menu item to a fixed list of comments, through the
 * panel's applyCategory; ClearLegendSelectListener makes the same call with null.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.legend.LegendItem;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

class LegendItemSelectListener implements SelectionListener {

    final CommentsPanel target;
    private final ArrayList items;

    LegendItemSelectListener(CommentsPanel owner,
	    ArrayList markedComments) {
	target = owner;
	items = markedComments;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
	// Data that is not a LegendItem throws ClassCastException before applyCategory runs.
	target.applyCategory(items, (LegendItem) ((MenuItem) e
		.getSource()).getData());
    }

}
