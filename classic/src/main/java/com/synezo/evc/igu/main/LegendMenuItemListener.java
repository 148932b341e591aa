/*
 * Menu listener that applies the legend item stored in the chosen menu item's data to a fixed list
 * of items through the requirements panel.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.legend.LegendItem;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

class LegendMenuItemListener implements SelectionListener {


    private final ArrayList legendItems;
    final RequirementsPanel owner;

    LegendMenuItemListener(RequirementsPanel owner, ArrayList legendItems1) {
        this.owner = owner;
        legendItems = legendItems1;
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // The menu item's data must hold a LegendItem or the cast fails; null data passes null,
        // the same call the clear listener makes.
        owner.applyLegendItem(legendItems, (LegendItem) ((MenuItem) selectionEvent.getSource()).getData());
    }


}
