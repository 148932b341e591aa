/*
 * Cancels both the press and the release of the space key by clearing doit, so the control it is
 * attached to does not act on a space.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyBlocker2
    implements KeyListener
{
    SpaceKeyBlocker2(BusinessObjectDialog owner)
    {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e)
    {
        if(e.keyCode == ' ')
            e.doit = false;
    }

    public void keyReleased(KeyEvent e)
    {
        if(e.keyCode == ' ')
            e.doit = false;
    }

    private final BusinessObjectDialog owner;
}
