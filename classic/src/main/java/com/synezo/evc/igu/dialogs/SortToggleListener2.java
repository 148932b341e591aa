/*
 * Alternates the results viewer between descending and ascending name order. The first click sorts
 * descending, and each later click reverses the order.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SortToggleListener2 implements SelectionListener {

    boolean ascending;

    final SearchDialog owner;

    SortToggleListener2(SearchDialog owner) {
        this.owner = owner;
        ascending = false;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // Replacing the sorter makes the viewer re-sort its items in the new direction.
        SearchDialog.getResultsViewer(owner).setSorter(new ItemNameSorter(owner, ascending));
        ascending = !ascending;
    }
}
