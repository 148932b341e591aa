/*
 * Menu listener that clears the legend on a fixed list of items by asking the requirements panel
 * to apply a null legend item to them.
 */
package com.synezo.evc.igu.main;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LegendMenuClearItemListener implements SelectionListener {

    /**
     * The list given at construction; the same list is passed on each selection.
     */
    private final ArrayList legendItems;
    final RequirementsPanel owner;

    LegendMenuClearItemListener(RequirementsPanel owner, ArrayList legendItems1) {
        this.owner = owner;
        legendItems = legendItems1;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        owner.applyLegendItem(legendItems, null);
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }
}
