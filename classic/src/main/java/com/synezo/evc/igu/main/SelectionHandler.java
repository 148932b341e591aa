/*
 * Each selection of the widget it is registered on calls resetFilters on the CommentSearchPanel
 * given at construction.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that resets the filters.
 * 
 */
class SelectionHandler extends SelectionAdapter
{
    final CommentSearchPanel eclipseStub_outerClass;
    
    SelectionHandler(CommentSearchPanel eclipseStub)
    {
        eclipseStub_outerClass = eclipseStub;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        eclipseStub_outerClass.resetFilters();
    }

}
