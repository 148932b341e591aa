package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Key adapter to detect the enter key pressed.
 * 
 */
class EnterKeyAdapter extends KeyAdapter
{
    final ButtonPanel eclipseStub_outerClass;

    EnterKeyAdapter(ButtonPanel eclipseStub)
    {
        eclipseStub_outerClass = eclipseStub;
    }

    /*
     * Applies the filter when enter is released.
     * 
     * @see org.eclipse.swt.events. KeyAdapter#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent event)
    {
        // Both the main and the keypad Enter key apply the filter, on release rather than press.
        if ((event.keyCode == SWT.CR) || (event.keyCode == SWT.KEYPAD_CR))
        {
            eclipseStub_outerClass.applyFilter();
        }
    }
}
