package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.Application;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The up and down buttons of an {@link OrderToolbar}: the move goes through the application
 * command stack as an order command in the button's direction, as UpButtonListener and
 * DownButtonListener do for the action toolbar.
 */
class OrderButtonListener extends SelectionAdapter
{
    final OrderToolbar owner;

    /** "up" or "down". */
    final String direction;

    OrderButtonListener(OrderToolbar owner, String direction)
    {
        this.owner = owner;
        this.direction = direction;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        Application.commandStack.execute(OrderToolbar.buildOrderCommand(owner, direction));
    }
}
