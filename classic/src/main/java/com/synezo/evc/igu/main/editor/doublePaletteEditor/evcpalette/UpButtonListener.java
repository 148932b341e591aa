/*
 * Selection listener for the up button of an ActionToolbarCompo. It reorders the item by running
 * an order command with direction "up" through the shared application command stack.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.Application;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpButtonListener extends SelectionAdapter
{

    final ActionToolbarCompo owner;

    /**
     * Constructor for UpButtonListener
     */
    UpButtonListener(ActionToolbarCompo owner)
    {
        this.owner = owner;
    }

    /**
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // A new command is built on each click.
        Application.commandStack.execute(
            ActionToolbarCompo.createOrderCommandFor(
                owner, "up"));
    }

}
