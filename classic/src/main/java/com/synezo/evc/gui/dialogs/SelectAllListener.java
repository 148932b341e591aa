package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A selection listener that unchecks every item of the owner's parts tree.
 */
class SelectAllListener implements SelectionListener
{
    /**
     * Outer class instance.
     */
    final ExportDialog owner;
    
    /**
     * Instantiates a new select all listener.
     *
     * @param _owner the owner
     */
    SelectAllListener(ExportDialog _owner)
    {
        owner = _owner;
    }

    public void widgetDefaultSelected(SelectionEvent event) {}

    /**
     * On the button trigger: deselect all of the items.
     *
     * @param event the event
     */
    @Override
    public void widgetSelected(SelectionEvent event)
    {
        // Clears the check of every top-level item and, recursively, of everything under it.
        // Nothing is checked here.
        for (TreeItem currentItem : owner.getPartsTree().getItems())
        {
            owner.getPartsTree().setCheckedRecursively(currentItem, false);
        }
    }
}
