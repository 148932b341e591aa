package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that resets the filters.
 * 
 */
class SelectionHandler extends SelectionAdapter
{
    final ButtonPanel eclipseStub_outerClass;
    
    SelectionHandler(ButtonPanel eclipseStub)
    {
        eclipseStub_outerClass = eclipseStub;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Any selection of the widget resets the filters, whatever the event contents.
        eclipseStub_outerClass.resetFilters();
    }

}
