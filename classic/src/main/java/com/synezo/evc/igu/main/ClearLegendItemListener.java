/*
 * Selection handler that clears the legend category on a fixed list of legend items by calling the
 * owning panel's applyCategory with no item.
 */
package com.synezo.evc.igu.main;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearLegendItemListener implements SelectionListener {
    final RequirementsTreePanel owner;

    private final ArrayList legendItems;

    ClearLegendItemListener(RequirementsTreePanel requirementsTreePanel, ArrayList items){
        owner = requirementsTreePanel;
        legendItems = items;
    }

    public void widgetSelected(SelectionEvent e) {
        // Passing null as the category is what sets this apart from LegendItemMenuListener2, which
        // passes the chosen item.
        owner.applyCategory(legendItems, null);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
