/*
 * Clears the legend category from a fixed list of comments when a menu entry is selected, by
 * passing that list and a null category to the panel's applyCategory; default selection does
 * nothing.
 */
package com.synezo.evc.igu.main;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearLegendSelectListener implements SelectionListener {

    final CommentsPanel target;
    /**
     * Kept by reference, so the comments cleared are whatever the list holds at click time.
     */
    private final ArrayList items;

    ClearLegendSelectListener(CommentsPanel owner,
	    ArrayList markedComments) {
	target = owner;
	items = markedComments;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
	target.applyCategory(items, null);
    }

}
