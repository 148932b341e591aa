package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A button state listener for this dialog.
 */
class ButtonStateListener implements SelectionListener
{
    /**
     * Outer class instance - needs this for accessing its fields
     */
    final RecoverProjectDialog owner;

    /**
     * Instantiates a new button state listener.
     *
     * @param _owner the _owner
     */
    ButtonStateListener(RecoverProjectDialog _owner)
    {
        owner = _owner;
    }

    /**
     * Gets fired when the button is selected.
     *
     * @param event the event
     */
    @Override
    public void widgetSelected(SelectionEvent event)
    {
        // The delete item and button 0 are disabled only when deleteSelectedBackups reports
        // success. On false both stay as they were.
        if (owner.deleteSelectedBackups())
        {
            RecoverProjectDialog.getDeleteItem(owner).setEnabled(false);
            owner.getButton(0).setEnabled(false);
        }
    }

    /**
     * Gets fired when the button is default selected.
     *
     * @param event the event
     */
    public void widgetDefaultSelected(SelectionEvent event) {}
}
