/*
 * On focus gain the owning ValidatedStringFieldEditor refreshes its valid state; on focus loss it
 * first reports the value as changed and then clears the shown error.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusHandler extends FocusAdapter
{
    final ValidatedStringFieldEditor eclipseStub_outerClass;
    
    FocusHandler(ValidatedStringFieldEditor eclipseStub)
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
        ValidatedStringFieldEditor.clearError(eclipseStub_outerClass);
    }

}
