/*
 * Forwards each selection of the widget it is registered on to applyFilter of the ButtonPanel held
 * at construction, so a button press re-runs that panel's filter.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * SelectionAdapter that applies the filter on selection.
 * 
 */
class ButtonSelectionHandler extends SelectionAdapter
{
    final ButtonPanel eclipseStub_outerClass;

    ButtonSelectionHandler(ButtonPanel eclipseStub)
    {
        eclipseStub_outerClass = eclipseStub;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        eclipseStub_outerClass.applyFilter();
    }
}
