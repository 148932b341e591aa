/*
 * Installs a fresh SearchResultSorter on the search dialog's results viewer on each selection,
 * switching the sort direction every time.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SortToggleListener implements SelectionListener
{
    SortToggleListener(SearchDialog owner)
    {
        this.owner = owner;

        this.ascending = false;
    }

    public void widgetDefaultSelected (SelectionEvent e)
    {
    }

    public void widgetSelected (SelectionEvent e)
    {
        owner.getResultsViewer().setSorter(new SearchResultSorter(owner, ascending));

        // The flag is flipped after the sorter is built, so successive clicks sort with ascending
        // false, true, false, and so on.
        ascending = !ascending;
    }

    private final SearchDialog owner;

    private boolean ascending;
}
