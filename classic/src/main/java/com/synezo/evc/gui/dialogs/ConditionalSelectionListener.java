package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A selection listener that switches the owner dialog to the fixed values mode.
 */
class ConditionalSelectionListener extends SelectionAdapter
{
    /**
     * Outer class instance.
     */
    final CategoryItemValuesDialog owner;
    
    /**
     * Instantiates a new conditional selection listener.
     *
     * @param _owner the _owner
     */
    ConditionalSelectionListener(CategoryItemValuesDialog _owner)
    {
        owner = _owner;
    }

    /**
     * Gets fired when the button is selected; shows the fixed values mode unless the dialog is in
     * the simple mode.
     *
     * @param event the event
     */
    @Override
    public void widgetSelected(SelectionEvent event)
    {
        // In MODE_SIMPLE the selection is ignored; any other mode switches to the fixed-values
        // view.
        if (owner.getMode() != CategoryItemValuesDialog.MODE_SIMPLE) owner.showFixValuesMode();
    }
}
