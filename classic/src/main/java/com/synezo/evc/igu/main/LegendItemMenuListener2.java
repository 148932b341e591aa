/*
 * Handles a legend menu choice by reading the LegendItem stored as the menu item's data and
 * applying it as the category to the list of legend items given at construction.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.legend.LegendItem;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

class LegendItemMenuListener2 implements SelectionListener {
    final RequirementsTreePanel owner;

    private final ArrayList legendItems;

    LegendItemMenuListener2(RequirementsTreePanel reqPanel, ArrayList items) {
        owner = reqPanel;
        legendItems = items;
    }

    public void widgetSelected(SelectionEvent e) {
        // The source must be a MenuItem whose data is a LegendItem or null; anything else fails
        // these casts with ClassCastException.
        MenuItem i = (MenuItem)e.getSource();
        owner.applyCategory(legendItems, (LegendItem)i.getData());
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

}
