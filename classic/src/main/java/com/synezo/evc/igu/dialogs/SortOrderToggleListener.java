/*
 * Each click installs a fresh name sorter on the search results viewer and then flips the
 * direction for the next click, starting with descending.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SortOrderToggleListener implements SelectionListener {

    boolean ascending;

    final SearchDialog owner;

    SortOrderToggleListener(SearchDialog owner) {
        this.owner = owner;
        ascending = false;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        SearchDialog.getResultsViewer(owner).setSorter(new ItemNameSorter(owner, ascending));
        // Flipped after use, so the installed sorter reflects the value from before this click.
        ascending = !ascending;
    }
}
