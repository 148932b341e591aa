/*
 * Frees the variable step's popup menu when the control this listener is registered on is
 * disposed, by calling the owner's disposeMenu.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class VariableDisposeListener implements DisposeListener
{

    final VariableTargetComposite owner;

    VariableDisposeListener(VariableTargetComposite owner)
    {
        this.owner = owner;
    }

    public void widgetDisposed(DisposeEvent e)
    {

        owner.disposeMenu();
    }
}
