package com.synezo.evc.igu.main;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Revalidates on focus gain. On focus loss it reports the value first, then clears the error.
 */
class FocusHandler extends FocusAdapter
{
    final FieldEditor2 eclipseStub_outerClass;
    
    FocusHandler(FieldEditor2 eclipseStub)
    {
        eclipseStub_outerClass = eclipseStub;
    }

    @Override
    public void focusGained(FocusEvent arg0)
    {
        eclipseStub_outerClass.refreshValidState();
    }

    @Override
    public void focusLost(FocusEvent arg0)
    {
        eclipseStub_outerClass.notifyValueChanged();
        FieldEditor2.clearError(eclipseStub_outerClass);
    }

}
