package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * A keyboard filter that disables the space key on the wrapped component.
 */
class SpaceKeySuppressor implements KeyListener
{
    
    /**
     * Outer class instance.
     */
    final BusinessObjectDialog owner;

    /**
     * Instantiates a new space key suppressor.
     *
     * @param _owner the _owner
     */
    SpaceKeySuppressor(BusinessObjectDialog _owner)
    {
        owner = _owner;
    }

    /**
     * Gets invoked when a key is pressed on the monitored widget.
     *
     * @param event the event
     */
    public void keyPressed(KeyEvent event)
    {
        // 0x20 is the space key code; clearing doit cancels the key so no space is typed.
        if (event.keyCode == 0x20) event.doit = false;
    }

    /**
     * Gets invoked when a key is released on the monitored widget.
     *
     * @param event the event
     */
    public void keyReleased(KeyEvent event)
    {
        // The release is cancelled too, so neither event of a space press reaches the widget.
        if (event.keyCode == 0x20) event.doit = false;
    }
}
