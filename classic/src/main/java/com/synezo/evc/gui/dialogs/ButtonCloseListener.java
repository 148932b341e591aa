package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * A mouse listener that sets the owner's return code from the option index and closes it.
 */
class ButtonCloseListener implements MouseListener
{

    /**
     * Outer class instance - needs this to store the return code.
     */
    final WelcomeDialog owner;

    /** Stores the position of the option, in the list. */
    private final int index;

    /**
     * Instantiates a new button close listener.
     *
     * @param _owner the _owner
     * @param _index the _index
     */
    ButtonCloseListener(WelcomeDialog _owner, int _index)
    {
        owner = _owner;
        index = _index;
    }

    /**
     * Gets fired when the mouse button is released over the category buttons.
     *
     * @param event the mouse event
     */
    public void mouseUp(MouseEvent event)
    {
        // Only the primary button (1) acts. Return codes start at 10, so the option at index 2
        // closes the dialog with 12.
        if (event.button == 1)
        {
            // The code is set before close so it is already in place when the dialog closes.
            WelcomeDialog.applyReturnCode(owner, 10 + index);
            owner.close();
        }
    }

    /**
     * Gets fired when the mouse button is pressed over the category buttons (unused)
     *
     * @param event the mouse event
     */
    public void mouseDown(MouseEvent event) {}

    /**
     * Gets fired when the mouse button is double-clicked over the category buttons (unused)
     *
     * @param event the mouse event
     */
    public void mouseDoubleClick(MouseEvent event) {}
}
